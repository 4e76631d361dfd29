/*
 * Static helpers for M3G transforms and raw vertex arrays. Matrix helpers read the transform as a
 * row-major 4x4 array, where translation sits at indices 3, 7 and 11, edit entries and write the
 * array back. The vertex helpers return new short arrays taken as x, y, z triples; Model uses
 * offsetVertices, scaleVertices and computeExtents while building a mesh.
 */
package game;

import javax.microedition.m3g.Transform;

public class TransformUtil
{
  int index;
  Model model;
  float offset;

  /**
   * Keeps only m, j as index and s as offset.
   */
  TransformUtil(Model m, int i, int j, ObjectInstance o, float s, float p)
  {
    this.model = m;
    this.index = j;
    this.offset = s;
  }

  public static float getTranslationX(Transform t)
  {
    float[] m = new float[16];
    t.get(m);
    return m[3];
  }

  public static float getTranslationZ(Transform t)
  {
    float[] m = new float[16];
    t.get(m);
    return m[11];
  }

  /**
   * Rotates about the transform's own position: translation is cleared, postRotate applied, then
   * translation restored; the Y rotation is done before the Z one, angles are in degrees, and a
   * zero angle skips its axis.
   */
  public static void rotateKeepPosition(Transform t, float unused, float aroundY, float aroundZ)
  {
    float om03;
    float om13;
    float om23;
    if (aroundY != 0.0F)
    {
      float[] m = new float[16];
      t.get(m);
      om03 = m[3];
      om13 = m[7];
      om23 = m[11];
      m[11] = 0;
      m[7] = 0;
      m[3] = 0;
      t.set(m);
      t.postRotate(aroundY, 0.0F, 1.0F, 0.0F);
      t.get(m);
      m[3] = om03;
      m[7] = om13;
      m[11] = om23;
      t.set(m);
    }
    if (aroundZ != 0.0F)
    {
      float[] m = new float[16];
      t.get(m);
      om03 = m[3];
      om13 = m[7];
      om23 = m[11];
      m[11] = 0;
      m[7] = 0;
      m[3] = 0;
      t.set(m);
      t.postRotate(aroundZ, 0.0F, 0.0F, 1.0F);
      t.get(m);
      m[3] = om03;
      m[7] = om13;
      m[11] = om23;
      t.set(m);
    }
  }

  /**
   * Adds directly to the translation entries, so movement is in parent space and ignores any
   * rotation: m[3] of 2 with x 0.5 becomes 2.5.
   */
  public static void translate(Transform t, float x, float y, float z)
  {
    if (x != 0.0F)
    {
      float[] m = new float[16];
      t.get(m);
      m[3] += x;
      t.set(m);
    }
    if (y != 0.0F)
    {
      float[] m = new float[16];
      t.get(m);
      m[7] += y;
      t.set(m);
    }
    if (z != 0.0F)
    {
      float[] m = new float[16];
      t.get(m);
      m[11] += z;
      t.set(m);
    }
  }

  public static void setTranslationZ(Transform t, float z)
  {
    float[] m = new float[16];
    t.get(m);
    m[11] = z;
    t.set(m);
  }

  public static float[] newVector3(float x, float y, float z)
  {
    float[] vec = new float[3];
    vec[0] = x;
    vec[1] = y;
    vec[2] = z;
    return vec;
  }

  /**
   * Each component is multiplied and truncated toward zero: 7 * 0.5 gives 3 and -7 * 0.5 gives -3;
   * results past the short range wrap.
   */
  public static short[] scaleVertices(short[] v, float[] s)
  {
    short[] r = new short[v.length];
    int i = 0;
    while (i < v.length)
    {
      r[i] = (short)(int)(v[i] * s[0]);
      r[(i + 1)] = (short)(int)(v[(i + 1)] * s[1]);
      r[(i + 2)] = (short)(int)(v[(i + 2)] * s[2]);

      i += 3;
    }
    return r;
  }

  public static short[] offsetVertices(short[] v, float[] offset)
  {
    short[] r = new short[v.length];
    int i = 0;
    while (i < v.length)
    {
      // Offsets are in units of 255: an offset of 0.5 adds 127.5, so 10 becomes 137 after
      // truncation.
      r[i] = (short)(int)(v[i] + offset[0] * 255.0F);
      r[(i + 1)] = (short)(int)(v[(i + 1)] + offset[1] * 255.0F);
      r[(i + 2)] = (short)(int)(v[(i + 2)] + offset[2] * 255.0F);

      i += 3;
    }
    return r;
  }

  /**
   * Per axis, the span max minus min over every third value, divided by 128: x values from -64 to
   * 64 give 1.0. The first vertex seeds both extremes, so an empty array throws.
   */
  public static float[] computeExtents(short[] vertices) {
    float[] extents = new float[3];

    short max = vertices[0];
    for (int i = 3; i < vertices.length; i += 3) {
      if (vertices[i] > max) {
        max = vertices[i];
      }

    }

    float maxx = max;

    short min = vertices[0];
    for (int i = 3; i < vertices.length; i += 3) {
      if (vertices[i] < min) {
        min = vertices[i];
      }
    }
    extents[0] = ((maxx - min) / 128.0F);

    max = vertices[1];
    for (int i = 4; i < vertices.length; i += 3) {
      if (vertices[i] > max) {
        max = vertices[i];
      }
    }
    maxx = max;

    min = vertices[1];
    for (int i = 4; i < vertices.length; i += 3) {
      if (vertices[i] < min) {
        min = vertices[i];
      }
    }
    extents[1] = ((maxx - min) / 128.0F);

    max = vertices[2];
    for (int i = 5; i < vertices.length; i += 3) {
      if (vertices[i] > max) {
        max = vertices[i];
      }
    }
    maxx = max;

    min = vertices[2];
    for (int i = 5; i < vertices.length; i += 3) {
      if (vertices[i] < min) {
        min = vertices[i];
      }
    }
    extents[2] = ((maxx - min) / 128.0F);

    return extents;
  }

  /**
   * Builds a look-at matrix whose columns are right = forward × up, side = right × forward, and
   * -forward, with up fixed at +Y and pos as translation.
   */
  public static void lookAt(Transform t, float[] pos, float[] lookAt) {
    float originalZ = getTranslationZ(t);
    setTranslationZ(t, 0.0F);

    float[] v3Up = { 0.0F, 1.0F, 0.0F };
    float[] v3Forwards = new float[3];
    float[] v3NormUp = new float[3];
    float[] v3Right = new float[3];
    float[] v3Side = new float[3];

    // Null points throw NullPointerException and identical points throw IllegalArgumentException;
    // a forward parallel to +Y gives a zero right column without an exception.
    if ((pos == null) || (lookAt == null)) {
      throw new NullPointerException();
    }

    if ((pos.length != 3) || (lookAt.length != 3) || (v3Up.length != 3))
    {
      throw new IllegalArgumentException();
    }

    if ((v3Up[0] == 0.0F) && (v3Up[1] == 0.0F) && (v3Up[2] == 0.0F)) {
      throw new IllegalArgumentException();
    }

    if ((pos[0] == lookAt[0]) && (pos[1] == lookAt[1]) && (pos[2] == lookAt[2])) {
      throw new IllegalArgumentException();
    }

    for (int i = 0; i < pos.length; i++) {
      v3Forwards[i] = (lookAt[i] - pos[i]);
    }

    // Normalising forward cannot divide by zero, since equal points were rejected above.
    float v3Length = (float)Math.sqrt(v3Forwards[0] * v3Forwards[0] + v3Forwards[1] * v3Forwards[1] + v3Forwards[2] * v3Forwards[2]);
    for (int i = 0; i < v3Forwards.length; i++) {
      v3Forwards[i] /= v3Length;
    }

    v3Length = (float)Math.sqrt(v3Up[0] * v3Up[0] + v3Up[1] * v3Up[1] + v3Up[2] * v3Up[2]);
    for (int i = 0; i < v3Up.length; i++) {
      v3NormUp[i] = (v3Up[i] / v3Length);
    }

    v3Right[0] = (v3Forwards[1] * v3NormUp[2] - v3Forwards[2] * v3NormUp[1]);
    v3Right[1] = (v3Forwards[2] * v3NormUp[0] - v3Forwards[0] * v3NormUp[2]);
    v3Right[2] = (v3Forwards[0] * v3NormUp[1] - v3Forwards[1] * v3NormUp[0]);

    // Side recomputes up so it is perpendicular to both right and forward.
    v3Side[0] = (v3Right[1] * v3Forwards[2] - v3Right[2] * v3Forwards[1]);
    v3Side[1] = (v3Right[2] * v3Forwards[0] - v3Right[0] * v3Forwards[2]);
    v3Side[2] = (v3Right[0] * v3Forwards[1] - v3Right[1] * v3Forwards[0]);

    float[] outLookAtMatrix = new float[16];
    outLookAtMatrix[0] = v3Right[0];
    outLookAtMatrix[1] = v3Side[0];
    outLookAtMatrix[2] = (-1.0F * v3Forwards[0]);
    outLookAtMatrix[3] = pos[0];

    outLookAtMatrix[4] = v3Right[1];
    outLookAtMatrix[5] = v3Side[1];
    outLookAtMatrix[6] = (-1.0F * v3Forwards[1]);
    outLookAtMatrix[7] = pos[1];

    outLookAtMatrix[8] = v3Right[2];
    outLookAtMatrix[9] = v3Side[2];
    outLookAtMatrix[10] = (-1.0F * v3Forwards[2]);
    outLookAtMatrix[11] = pos[2];

    outLookAtMatrix[12] = 0.0F;
    outLookAtMatrix[13] = 0.0F;
    outLookAtMatrix[14] = 0.0F;
    outLookAtMatrix[15] = 1.0F;

    t.set(outLookAtMatrix);

    // The final Z translation is the transform's earlier Z plus pos[2]: an earlier 5 with a pos z
    // of 2 gives 7.
    setTranslationZ(t, originalZ + getTranslationZ(t));
  }

  public TransformUtil() {
  }
}
