/*
 * Stand-in for the JSR-184 (M3G) Texture2D: keeps its image, filtering, wrapping and blending
 * for the renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class Texture2D {

    Image2D image;
    int levelFilter, imageFilter, wrapS, wrapT, blending;

    public Texture2D(Image2D image) {
        if (image == null) {
            throw new NullPointerException();
        }
        this.image = image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    public void setBlending(int func) {
        this.blending = func;
    }
}
