/*
 * Stand-in for the JSR-184 (M3G) TriangleStripArray: keeps the first index and strip lengths
 * (implicit consecutive indices) for the renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {

    final int firstIndex;
    final int[] stripLengths;

    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.firstIndex = firstIndex;
        this.stripLengths = stripLengths;
    }
}
