/*
 * Stand-in for the JSR-184 (M3G) PolygonMode: keeps its culling mode for the renderer
 * stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class PolygonMode {

    int culling = 160; // CULL_BACK

    public void setCulling(int mode) {
        this.culling = mode;
    }
}
