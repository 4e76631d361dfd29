/*
 * Stand-in for the JSR-184 (M3G) VertexArray: stores the vertex components it is given
 * (bytes or shorts) for the renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class VertexArray {

    final int numVertices, numComponents, componentSize;
    final short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.numVertices = numVertices;
        this.numComponents = numComponents;
        this.componentSize = componentSize;
        this.values = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * numComponents, numVertices * numComponents);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        for (int i = 0; i < numVertices * numComponents; i++) {
            this.values[firstVertex * numComponents + i] = values[i];
        }
    }
}
