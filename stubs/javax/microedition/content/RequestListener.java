/*
 * Stand-in for the JSR-211 content handler API (CHAPI), which MicroEmulator lacks: only its
 * RequestListener class, which IapService.create() probes for with Class.forName before it loads
 * the payment provider. Nothing implements or calls it.
 */
package javax.microedition.content;

public interface RequestListener {
}
