/*
 * Builds an M3G mesh from resource files sharing a name prefix. Vertex positions are moved by
 * position and scaled by sc in raw units before bounds are measured; then normals, flipped texture
 * coordinates and triangle-strip lengths are loaded into one vertex buffer and index buffer.
 * Without supplied appearances, one textured, lit appearance is built from the prefix's texture
 * image.
 */
package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.ResourceLoader;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class Model
{
  public VertexBuffer vertices;
  public IndexBuffer indices;
  public Appearance[] appearances;

  // size of the transformed mesh along x, y and z
  public float[] bounds;

  public Model() {
  }

  public Model(String name, Bitmap[] textures, Appearance[] apps, float[] position, float[] sc, float[] rotate)
  {
    if (position == null) {
      position = TransformUtil.newVector3(0.0F, 0.0F, 0.0F);
    }
    if (sc == null) {
      sc = TransformUtil.newVector3(1.0F, 1.0F, 1.0F);
    }
    // texture coordinates always use a unit scale; the last parameter is not read
    float[] texScale = TransformUtil.newVector3(1.0F, 1.0F, 1.0F);

    short[] v = loadVertexData(name);
    v = TransformUtil.offsetVertices(v, position);
    v = TransformUtil.scaleVertices(v, sc);
    this.bounds = TransformUtil.computeExtents(v);
    // Three 2-byte components per vertex, so vertices.dat is read as triples of shorts.
    VertexArray va = new VertexArray(v.length / 3, 3, 2);
    va.set(0, v.length / 3, v);

    byte[] n = ResourceLoader.loadByteArray(name + "normals.dat");
    VertexArray na = new VertexArray(n.length / 3, 3, 1);
    na.set(0, n.length / 3, n);

    short[] t = loadTexelData(name);
    t = TransformUtil.scaleVertices(t, texScale);
    VertexArray ta = new VertexArray(t.length / 2, 2, 2);
    ta.set(0, t.length / 2, t);

    this.vertices = new VertexBuffer();
    float[] scales = { 0.003921569F, 0.003921569F, 0.003921569F };
    // M3G maps each raw component to scale*value+bias: a raw 255 becomes 255*0.007843138 +
    // 0.003921569, about 2.004.
    this.vertices.setPositions(va, 0.007843138F, scales);
    this.vertices.setNormals(na);
    // Texture coordinates use the same mapping with no bias, so a raw 255 becomes about 1.0.
    this.vertices.setTexCoords(0, ta, 0.003921569F, null);
    // Implicit indices start at vertex 0 and run consecutively through the strips whose lengths
    // strip.dat lists.
    this.indices = new TriangleStripArray(0, ResourceLoader.loadIntArray(name + "strip.dat"));

    if (apps != null) {
      this.appearances = apps;
    }
    else {
      this.appearances = new Appearance[1];
      // The single built appearance is null if any M3G step in createAppearance threw.
      this.appearances[0] = createAppearance(new Bitmap(name + "texture.png"));
    }
  }

  private short[] loadTexelData(String files)
  {
    short[] t = ResourceLoader.loadShortArray(files + "texture.dat");
    // Flips the second coordinate of each pair: a stored 55 becomes 200, moving the texture origin
    // to the opposite edge.
    for (int i = 1; i < t.length; i += 2) {
      t[i] = ((short)(255 - t[i]));
    }
    return t;
  }

  private Appearance createAppearance(Bitmap image)
  {
    try
    {
      Image2D i = new Image2D(99, image.image);
      Texture2D texture = new Texture2D(i);
      texture.setFiltering(208, 210);
      texture.setWrapping(241, 241);
      texture.setBlending(228);

      Appearance appearance = new Appearance();
      appearance.setTexture(0, texture);

      Material material = new Material();
      material.setColor(1024, -1);
      material.setColor(4096, 0);
      material.setColor(2048, -5987164);
      material.setColor(8192, 8421504);
      material.setShininess(96.07843F);
      appearance.setMaterial(material);

      PolygonMode polygonMode = new PolygonMode();
      polygonMode.setCulling(160);
      appearance.setPolygonMode(polygonMode);

      return appearance;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static short[] loadVertexData(String files)
  {
    return ResourceLoader.loadShortArray(files + "vertices.dat");
  }
}
