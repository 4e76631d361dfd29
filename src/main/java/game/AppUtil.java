package game;

import com.taltavik.platform.GameCanvas;
import com.taltavik.platform.GameMIDlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Transform;

public class AppUtil {

    AppUtil(Model scene, int index, int layer, ObjectInstance piece, float progress, float speed, float[] direction) {
        this.scene = scene;
        this.index = index;
        this.layer = layer;
        this.piece = piece;
        this.progress = progress;
        this.frame = 0;
        this.finished = false;
        this.speed = speed;
        this.angle = 0.0F;
        this.direction = direction;
        this.transform = new Transform();
    }

    final float getDistance() {
        return Math.abs(this.progress - 3F);
    }

    Model scene;
    int index;
    int layer;
    ObjectInstance piece;
    float progress;
    int frame;
    boolean finished;
    float speed;
    float angle;
    // height a taken coin has climbed
    float climb;
    float[] direction;
    Transform transform;


 
    public AppUtil() {
    }

    // loads the stored preferences; Game reads them right after
    public static void initialize() {
        new com.taltavik.platform.PreferenceStore();
    }

    public static void setTargetFps(int i) {
        if(GameMIDlet.instance.gameCanvas != null) {
			GameMIDlet.instance.gameCanvas.setTargetFps(30);
        }
    }

    public static void setInactiveFps(int i) {
			if(GameMIDlet.instance.gameCanvas != null) {
				GameMIDlet.instance.gameCanvas.setInactiveFps(30);
            }
    }

    public static boolean confirm(String title, String message) {
        return GameMIDlet.instance.showYesNoDialog(title, message);
    }

    public static void openURL(String url) {
        try {
            boolean platformRequest = GameMIDlet.instance.platformRequest(url);
            if (platformRequest) {
                GameMIDlet.instance.exit();
            }
            else {
                GameMIDlet.instance.gameCanvas.hideNotify();
            }
        }
        catch (Exception localException) {
            String string = new StringBuffer().append("error:PlatformService.openURL->").append(localException).toString();
            System.out.println(string);
        }
    }

       public static void showErrorAndQuit(String message)
    {

            try
            {
                if(!GameMIDlet.iap)
                GameMIDlet.tracker.trackEvent(new TrackerEvent("/PlatformService", "errorQuit", message, null));
            }
            catch(Exception ex) {}
        final Alert alert = new Alert("Error", message, null, AlertType.ERROR);
        Command command = new Command("Close", Command.OK, 1);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(command);
        alert.setCommandListener(GameMIDlet.instance);
        GameMIDlet.instance.display.setCurrent(alert);
    }

    public static String postScore(final String url, final String uuid, String fname, final String points) {


        HttpConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            String userAgent = "CustomUA: device=" + GameMIDlet.urlEncode(System.getProperty("microedition.platform"));

            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("POST");
            if (connection.getRequestProperty("User-Agent") == null)
                connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept_Language", "en-US");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuffer buffer = new StringBuffer();

            outputStream = connection.openOutputStream();
            if(fname.equals(""))
                fname = "Player";
            outputStream.write(new StringBuffer().append("&UUID=").append(uuid).append("&fname=").append(GameMIDlet.urlEncode(fname)).append("&score=").append(points).toString().getBytes());

            inputStream = connection.openDataInputStream();

            int read;
            while((read = inputStream.read()) != -1)
                buffer.append(((char)read));

            return new String(buffer);
        }
        catch (Exception localException) {
            String message = new StringBuffer().append("error in conn:").append(localException).toString();
            System.out.println(message);
            return null;
        } finally {

            try{
            inputStream.close();}catch (Exception e){}
            try{
            outputStream.close();}catch (Exception e){}

            try{
            connection.close();}catch (Exception e){}
        }
    }

    public static void sleep(int timeMS) {
        GameCanvas.skipUpdate = true;
        try {
            Thread.sleep(timeMS);

        }
        catch (Exception localException) {
        }
    }

    public static int randomInt(int maxInt) {
        Random localRandom = GameMIDlet.instance.random;
        return localRandom.nextInt(maxInt);
    }

    public static String makeToken(String str) {
        int max = 100;
        String str2 = "";
        for (int i = 0; i < 3; i++ ) {
            str2 = new StringBuffer().append(str2).append(randomInt(max)).toString();
        }
        str2 = new StringBuffer().append(str).append(str2).toString();
        return hashString(str2);
    }

    public static String hashString(String str) {
        int i = 17;
        for (int k = 0; k < str.length(); k++ ) {
            String str2 = str.substring(k, k + 1);
            i = i * 31 + str2.hashCode();
        }
        if (i < 0) {
            i = -i;
        }
        String str2 = new StringBuffer().append(i).append("").toString();
        return str2;
    }

    public static boolean supportsMixing() {
        String str = System.getProperty("supports.mixing");
        boolean bool = false;
        if (str != null) {
            str = str.trim().toLowerCase();
            bool = str.equals("true");
        }
        return bool;
    }

    public static void sendValue(int score, String str) {
        String str2 = new StringBuffer().append(str).append("?id=").append("YOUR_APP_ID").append("&value=").append(score).append("&user=").append("YOUR_USER_ID").toString();
        openURL(str2);
    }

    public static Image loadImage(String url) {
        HttpConnection localHttpConnection = null;
        DataInputStream localDataInputStream = null;
        try {
            localHttpConnection = (HttpConnection)Connector.open(url);
            int i = localHttpConnection.getResponseCode();
            if ((i == 302) || (i == 301)) {
                String str = localHttpConnection.getHeaderField("Location");
                try {
                   localHttpConnection.close();
                } catch (Exception localException2) {
                }
                if (str != null) {
                    if ((str.indexOf(".jpg") != -1) ||
                            (str.indexOf(".png") != -1) ||
                            (str.indexOf(".gif") != -1)) {
                        return loadImage(str);
                    }
                    httpGet(str);
                }
                return null;
            }
            localDataInputStream = new DataInputStream(localHttpConnection.openInputStream());
            // a response without a length (chunked) is read to its end
            if (localHttpConnection.getLength() < 0)
                return Image.createImage(localDataInputStream);
            byte[] arrayOfByte = new byte[(int)localHttpConnection.getLength()];
            localDataInputStream.readFully(arrayOfByte);
            return Image.createImage(arrayOfByte, 0, arrayOfByte.length);
        }
         catch (Throwable localObject) {
            if (localHttpConnection != null) try {
                localHttpConnection.close();
            } catch (Exception localException3) {
            }
            if (localDataInputStream != null) try {
                localDataInputStream.close();
            } catch (Exception localException4) {
            }
            throw rethrow(localObject);
        }
         finally {
            if (localHttpConnection != null) try {
                localHttpConnection.close();
            } catch (Exception localException5) {
            }
            if (localDataInputStream != null) try {
                localDataInputStream.close();
            } catch (Exception localException6) {
            }
        }
    }

    public static String httpGet(String url) {
        HttpConnection localHttpConnection = null;
        InputStream localInputStream = null;
        try {
            String userAgent = "CustomUA: device=" + GameMIDlet.urlEncode(System.getProperty("microedition.platform"));
            localHttpConnection = (HttpConnection)Connector.open(url);
            localHttpConnection.setRequestMethod("GET");
            if (localHttpConnection.getRequestProperty("User-Agent") == null) {
                localHttpConnection.setRequestProperty("User-Agent", userAgent);
            }
            localHttpConnection.setRequestProperty("Accept_Language", "en-US");
            localHttpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            int i = localHttpConnection.getResponseCode();
            if ((i == 302) || (i == 301)) {
                String location = localHttpConnection.getHeaderField("Location");
                try {
                    localHttpConnection.close();
                } catch (Exception localException2) {
                }
                if (location != null)
                    if ((location.indexOf(".jpg") != -1) ||
                            (location.indexOf(".png") != -1) ||
                            (location.indexOf(".gif") != -1)) {
              AppUtil.loadImage(location);
                } else {
                    return httpGet(location);
                }
                return null;
            }
            StringBuffer localStringBuffer = new StringBuffer();
            localInputStream = localHttpConnection.openDataInputStream();
            int j;
            while ((j = localInputStream.read()) != -1) {
                char c = (char)j;
                localStringBuffer.append(c);
            }
            return new String(localStringBuffer);
        } catch (Exception localException1) {
            String message =  new StringBuffer().append("error in conn:").append(localException1).toString();
                System.out.println(message);
            return null;
        }  finally {

            try{
            localInputStream.close();}catch (Exception e){}
            try{
            localHttpConnection.close();}catch (Exception e){}
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
