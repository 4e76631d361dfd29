/*
 * Stand-in for the JSR-184 (M3G) immediate-mode renderer: keeps the bound target, camera and
 * lights it is given and checks the bind/release order, but draws nothing.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Graphics3D {

    private static Graphics3D instance;

    private Object target;
    private Camera camera;
    private Transform cameraTransform;
    private final Vector<Light> lights = new Vector<Light>();
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null) {
            throw new NullPointerException();
        }
        if (this.target != null) {
            throw new IllegalStateException("a target is already bound");
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        this.cameraTransform = transform == null ? null : new Transform(transform);
    }

    public int addLight(Light light, Transform transform) {
        if (light == null) {
            throw new NullPointerException();
        }
        lights.addElement(light);
        return lights.size() - 1;
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
        if (vertices == null || triangles == null || appearance == null) {
            throw new NullPointerException();
        }
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
