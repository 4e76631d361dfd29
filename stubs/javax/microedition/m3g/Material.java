/*
 * Stand-in for the JSR-184 (M3G) Material: keeps its colours and shininess for the renderer
 * stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class Material {

    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    int ambient = 0x333333, diffuse = 0xFFCCCCCC, emissive, specular;
    float shininess;

    /** target is a bitwise OR of AMBIENT, DIFFUSE, EMISSIVE and SPECULAR. */
    public void setColor(int target, int argb) {
        if ((target & AMBIENT) != 0) ambient = argb & 0xFFFFFF;
        if ((target & DIFFUSE) != 0) diffuse = argb;
        if ((target & EMISSIVE) != 0) emissive = argb & 0xFFFFFF;
        if ((target & SPECULAR) != 0) specular = argb & 0xFFFFFF;
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }
}
