/*
 * Stand-in for the JSR-184 (M3G) Image2D: keeps its format and source image for the
 * renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class Image2D {

    final int format;
    final Object image;

    public Image2D(int format, Object image) {
        if (image == null) {
            throw new NullPointerException();
        }
        this.format = format;
        this.image = image;
    }
}
