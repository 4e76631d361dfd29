/*
 * Stand-in for the JSR-184 (M3G) Camera: keeps its perspective parameters for the
 * renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class Camera {

    float fovy, aspectRatio, near, far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }
}
