/*
 * Stand-in for the JSR-184 (M3G) VertexBuffer: keeps the position, normal and texture
 * coordinate arrays with their scale and bias for the renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class VertexBuffer {

    VertexArray positions, normals;
    float positionScale;
    float[] positionBias;
    final VertexArray[] texCoords = new VertexArray[2];
    final float[] texCoordScale = new float[2];
    final float[][] texCoordBias = new float[2][];

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        this.texCoordScale[index] = scale;
        this.texCoordBias[index] = bias;
    }
}
