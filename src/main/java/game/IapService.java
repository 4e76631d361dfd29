/*
 * Abstract purchase hook: create() checks that the content-handler API class exists and then
 * instantiates class i, turning any failure into ClassNotFoundException.
 */
package game;

public abstract class IapService {

    public abstract void purchase();

    public static IapService create() throws ClassNotFoundException {
        try {
            Class.forName("javax.microedition.content.RequestListener");
            return (IapService) Class.forName("game.i").newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No IAP");
        }
    }
}
