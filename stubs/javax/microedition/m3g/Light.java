/*
 * Stand-in for the JSR-184 (M3G) Light: keeps its mode, colour and intensity for the
 * renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class Light {

    public static final int AMBIENT = 128;

    int mode = 129; // DIRECTIONAL
    int color = 0xFFFFFF;
    float intensity = 1.0f;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        this.color = rgb & 0xFFFFFF;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
