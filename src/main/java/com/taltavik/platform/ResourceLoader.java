/*
 * Reads text resources from the classpath under the "/_2" prefix. It turns comma-separated numbers
 * into byte, short or int arrays or a byte matrix, and can also return a resource's whole text.
 * Each method adds a leading slash to the path if it lacks one, and prints the full path before
 * opening it. The one-dimensional loaders fill a buffer that grows by 1000 slots, stop at a "}"
 * token, and return a copy trimmed to the count read. Any exception is printed and the method
 * returns null.
 */
package com.taltavik.platform;

import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceLoader {

    //properties

    private static Class cachedClass;
    
    public ResourceLoader() {
    	
    }

    
    //public methods

    public static byte[][] loadByteMatrix(String path,int width,int height) {
        // For example, "map.txt" becomes "/map.txt" and is opened as "/_2/map.txt".
        if(!path.startsWith("/"))path="/"+path;
        // Indexed [row][column]: it holds height rows of width values each, read row by row.
        byte[][] vector = new byte[height][width];
        String buffer = "";
        char c;

        try {
            InputStream in = ResourceLoader.class.getResourceAsStream("/_2" + path);
            System.out.println("/_2" + path);
            InputStreamReader reader = new InputStreamReader(in);
            for(int i=0;i< height;i++) {
                for(int j=0;j< width;j++) {
                    c = (char)reader.read();

                    // Characters up to the next comma make one token, so every value, including
                    // the last, must end with a comma. No "}" is expected here, and text after
                    // width*height values is ignored.
                    while(c != ',') {
                        buffer = buffer + c;
                        c = (char)reader.read();
                    }

                    // A value outside -128..127, or a token with spaces or newlines, throws
                    // NumberFormatException, and the whole load returns null.
                    vector[i][j] = Byte.parseByte(buffer);
                    buffer = "";
                }
            }

            reader.close();
        }
        catch (Exception e) {
            System.out.println("Exception LoadResources:" + e);
            e.printStackTrace();
            return null;
        }
        return vector;
    }


    public static short[] loadShortArray(String path) {
        if(!path.startsWith("/"))path="/"+path;
        short[] vector=new short[1000];

        char c;
        String buffer="";
        // i is the index of the last stored value; -1 means none, so the result length is i+1.
        int i=-1;

        try {
            InputStream in = ResourceLoader.class.getResourceAsStream("/_2" + path);
            System.out.println("/_2" + path);
            InputStreamReader reader = new InputStreamReader(in);

            while(true) {
                c = (char)reader.read();
                if(c == ',') {
                    // The list ends with a "}" token followed by a comma. For input "3,7,}," the
                    // loop stores 3 at index 0 and 7 at index 1, stops at "}", and returns an
                    // array of length 2.
                    if(buffer.equals("}")) {
                        break;
                    }
                    i++;
                    // The 1001st value has i equal to 1000, so the buffer grows to 2000 slots
                    // before that value is stored.
                    if(i >= vector.length) {
                        vector=resize(vector,1000);
                    }

                    vector[i] = Short.parseShort(buffer);
                    buffer = "";
                }
                else {
                    buffer = buffer + c;
                }
            }

            reader.close();
        }
        catch (Exception e) {
            System.out.println("Exception LoadResources:" + e);
            e.printStackTrace();
            return null;
        }

        // Copies only the values that were filled; an input starting with "}," gives an empty
        // array.
        short[] result=new short[i + 1];
        System.arraycopy(vector, 0, result, 0, result.length);

        return result;
    }

    /**
     * Same format and end rule as loadShortArray, but each value must fit in a byte.
     */
    public static byte[] loadByteArray(String path) {
        if(!path.startsWith("/"))path="/"+path;
        byte[] vector=new byte[1000];

        char c;
        String buffer="";
        int i=-1;
        
        try {
        InputStream in = ResourceLoader.class.getResourceAsStream("/_2" + path);
        System.out.println("/_2" + path);
        InputStreamReader reader = new InputStreamReader(in);

        while(true) {
            c = (char)reader.read();
            if(c == ',') {
                if(buffer.equals("}")) {
                    break;
                }
                i++;
                if(i >= vector.length) {
                    vector=resize(vector,1000);
                }

                vector[i] = Byte.parseByte(buffer);
                buffer = "";
            }
            else {
                buffer = buffer + c;
            }
        }

        reader.close();
        }
        catch (Exception e) {
            // This loader also prints the path, which shows which resource failed.
            System.out.println("Exception LoadResources:" + path + ":" + e);
            e.printStackTrace();
            return null;
        }
        byte[] result=new byte[i + 1];
        System.arraycopy(vector, 0, result, 0, result.length);
        return result;
    }


    /**
     * Same format and end rule as loadShortArray, with int values.
     */
    public static int[] loadIntArray(String path) {
        if(!path.startsWith("/"))path="/"+path;
        int[] vector=new int[1000];

        char c;
        String buffer="";
        int i=-1;

        try {
            InputStream in = ResourceLoader.class.getResourceAsStream("/_2" + path);
            System.out.println("/_2" + path);
            InputStreamReader reader = new InputStreamReader(in);

            while(true) {
                c = (char)reader.read();
                if(c == ',') {
                    if(buffer.equals("}")) {
                        break;
                    }
                    i++;
                    if(i >= vector.length) {
                        vector=resize(vector,1000);
                    }

                    vector[i] = Integer.parseInt(buffer);
                    buffer = "";
                }
                else {
                    buffer = buffer + c;
                }
            }

            reader.close();
        }
        catch (Exception e) {
            System.out.println("Exception LoadResources:" + e);
            e.printStackTrace();
            return null;
        }

        int[] result=new int[i + 1];
        System.arraycopy(vector, 0, result, 0, result.length);

        return result;
    }


    /**
     * Returns the whole resource as one String, read character by character with the reader's
     * default encoding until read() returns -1. Returns null if opening or reading fails.
     */
    public static String loadText(String path) {
        if(!path.startsWith("/"))path="/"+path;
        int ch;

        try {
            InputStream in = ResourceLoader.class.getResourceAsStream("/_2" + path);
            System.out.println("/_2" + path);
            InputStreamReader isr = new InputStreamReader(in);
            String line = "";
            while (true) {
                ch = isr.read();
                if (ch != -1) {
                    line += (char) ch;
                } else {
                    break;
                }
            }
            isr.close();
            return line;
        } catch (Exception ex) {
            System.out.println(ex);
            return null;
        }
    }

    
    //private methods

    private static int[] resize(int[] v,int howMuch) {

        // Returns a copy of v with howMuch more zeroed slots at the end; the caller must use the
        // returned array.
        int[] nv = new int[v.length + howMuch];

        System.arraycopy(v, 0, nv, 0, v.length);

        return nv;
    }


    private static short[] resize(short[] v,int howMuch) {

        short[] nv = new short[v.length + howMuch];

        System.arraycopy(v, 0, nv, 0, v.length);

        return nv;
    }
    private static byte[] resize(byte[] v,int howMuch) {

        byte[] nv = new byte[v.length + howMuch];

        System.arraycopy(v, 0, nv, 0, v.length);

        return nv;
    }

    //creates a class object from a String name
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
