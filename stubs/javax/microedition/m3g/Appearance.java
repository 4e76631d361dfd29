/*
 * Stand-in for the JSR-184 (M3G) Appearance: keeps its textures, material and polygon mode
 * for the renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public class Appearance {

    final Texture2D[] textures = new Texture2D[2];
    Material material;
    PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }
}
