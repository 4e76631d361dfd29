/*
 * Stand-in for the JSR-184 (M3G) IndexBuffer: the base of the triangle index lists handed to
 * the renderer stand-in, which draws nothing.
 */
package javax.microedition.m3g;

public abstract class IndexBuffer {
}
