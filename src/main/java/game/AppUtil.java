/*
 * Static helpers the game calls for platform services: frame-rate settings on the shared canvas,
 * yes/no dialogs, opening URLs, error alerts that also send a tracking event, blocking HTTP GET
 * and POST, image downloads that follow redirects, random tokens and string hashing. Most of them
 * go through GameMIDlet.instance, so the midlet must exist before they are called. The network
 * methods block the calling thread and return null, or rethrow in the case of loadImage, instead
 * of retrying. Separately, each instance holds the state of one moving scene piece, set by the
 * package constructor.
 */
package game;

import com.taltavik.platform.GameCanvas;
import com.taltavik.platform.GameMIDlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Transform;

public class AppUtil {

    /**
     * A new piece starts at frame 0, unfinished, with angle 0 and its own Transform, and it keeps
     * a reference to the given direction array.
     */
    AppUtil(Model scene, int index, int layer, ObjectInstance piece, float progress, float speed, float[] direction) {
        this.scene = scene;
        this.index = index;
        this.layer = layer;
        this.piece = piece;
        this.progress = progress;
        this.frame = 0;
        this.finished = false;
        this.speed = speed;
        this.angle = 0.0F;
        this.direction = direction;
        this.transform = new Transform();
    }

    final float getDistance() {
        // Distance of progress from 3 on either side, e.g. progress 1.5 and 4.5 both give 1.5.
        return Math.abs(this.progress - 3F);
    }

    Model scene;
    int index;
    int layer;
    ObjectInstance piece;
    float progress;
    int frame;
    boolean finished;
    float speed;
    float angle;
    // height a taken coin has climbed
    float climb;
    float[] direction;
    Transform transform;


 
    public AppUtil() {
    }

    // loads the stored preferences; Game reads them right after
    public static void initialize() {
        new com.taltavik.platform.PreferenceStore();
    }

    public static void setTargetFps(int i) {
        if(GameMIDlet.instance.gameCanvas != null) {
			GameMIDlet.instance.gameCanvas.setTargetFps(30);
        }
    }

    public static void setInactiveFps(int i) {
			if(GameMIDlet.instance.gameCanvas != null) {
				GameMIDlet.instance.gameCanvas.setInactiveFps(30);
            }
    }

    /**
     * Returns whatever the midlet's yes/no dialog reports.
     */
    public static boolean confirm(String title, String message) {
        return GameMIDlet.instance.showYesNoDialog(title, message);
    }

    public static void openURL(String url) {
        try {
            // Under MIDP, platformRequest returns true when the midlet must exit before the
            // request can be served, so the game exits. Otherwise only the canvas is told that it
            // has been hidden.
            boolean platformRequest = GameMIDlet.instance.platformRequest(url);
            if (platformRequest) {
                GameMIDlet.instance.exit();
            }
            else {
                GameMIDlet.instance.gameCanvas.hideNotify();
            }
        }
        catch (Exception e) {
            String string = new StringBuffer().append("error:PlatformService.openURL->").append(e).toString();
            System.out.println(string);
        }
    }

       public static void showErrorAndQuit(String message)
    {

            try
            {
                // The tracking event is sent only while GameMIDlet.iap is false, and any tracking
                // failure is swallowed so that the alert still appears.
                if(!GameMIDlet.iap)
                GameMIDlet.tracker.trackEvent(new TrackerEvent("/PlatformService", "errorQuit", message, null));
            }
            catch(Exception ex) {}
        final Alert alert = new Alert("Error", message, null, AlertType.ERROR);
        Command command = new Command("Close", Command.OK, 1);
        // The alert stays until Close is chosen, and the midlet, as command listener, handles that
        // command.
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(command);
        alert.setCommandListener(GameMIDlet.instance);
        GameMIDlet.instance.display.setCurrent(alert);
    }

    /**
     * Posts the UUID, name and score as form data and returns the whole response body, or null on
     * any failure. A null fname throws inside the try and so also yields null.
     */
    public static String postScore(final String url, final String uuid, String fname, final String points) {


        HttpConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            String userAgent = "CustomUA: device=" + GameMIDlet.urlEncode(System.getProperty("microedition.platform"));

            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("POST");
            // A User-Agent that is already present is kept; only a missing one gets the
            // device-based value.
            if (connection.getRequestProperty("User-Agent") == null)
                connection.setRequestProperty("User-Agent", userAgent);
            connection.setRequestProperty("Accept_Language", "en-US");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuffer buffer = new StringBuffer();

            outputStream = connection.openOutputStream();
            if(fname.equals(""))
                fname = "Player";
            // Only fname is URL-encoded, and uuid and points are sent as given. The body starts
            // with "&", e.g. "&UUID=u1&fname=Player&score=50".
            outputStream.write(new StringBuffer().append("&UUID=").append(uuid).append("&fname=").append(GameMIDlet.urlEncode(fname)).append("&score=").append(points).toString().getBytes());

            inputStream = connection.openDataInputStream();

            int read;
            // Each byte becomes one char, so ASCII responses come back as they are.
            while((read = inputStream.read()) != -1)
                buffer.append(((char)read));

            return new String(buffer);
        }
        catch (Exception localException) {
            String message = new StringBuffer().append("error in conn:").append(localException).toString();
            System.out.println(message);
            return null;
        } finally {

            // A stream or connection that was never opened is null here, and the exception from
            // closing it is swallowed.
            try{
            inputStream.close();}catch (Exception e){}
            try{
            outputStream.close();}catch (Exception e){}

            try{
            connection.close();}catch (Exception e){}
        }
    }

    public static void sleep(int timeMS) {
        // Sets the canvas flag before the calling thread blocks; an interrupted sleep just returns
        // early.
        GameCanvas.skipUpdate = true;
        try {
            Thread.sleep(timeMS);

        }
        catch (Exception e) {
        }
    }

    public static int randomInt(int maxInt) {
        // Result is in 0..maxInt-1; maxInt of 0 or less makes nextInt throw.
        return GameMIDlet.instance.random.nextInt(maxInt);
    }

    public static String makeToken(String str) {
        int max = 100;
        String token = "";
        // Three numbers from 0 to 99 are joined without separators, e.g. 7, 42 and 99 give
        // "74299", which is appended to str before hashing.
        for (int i = 0; i < 3; i++ ) {
            token = new StringBuffer().append(token).append(randomInt(max)).toString();
        }
        token = new StringBuffer().append(str).append(token).toString();
        return hashString(token);
    }

    public static String hashString(String str) {
        int i = 17;
        // A one-character String's hashCode equals its char value, so "ab" gives 17*31+97=624,
        // then 624*31+98=19442, returned as "19442". Overflow wraps, and negating
        // Integer.MIN_VALUE leaves it negative.
        for (int k = 0; k < str.length(); k++ ) {
            String ch = str.substring(k, k + 1);
            i = i * 31 + ch.hashCode();
        }
        if (i < 0) {
            i = -i;
        }
        return new StringBuffer().append(i).append("").toString();
    }

    public static boolean supportsMixing() {
        // True only when the property exists and reads "true" after trimming and lower-casing,
        // e.g. " TRUE ".
        String str = System.getProperty("supports.mixing");
        boolean bool = false;
        if (str != null) {
            str = str.trim().toLowerCase();
            bool = str.equals("true");
        }
        return bool;
    }

    public static void sendValue(int score, String str) {
        // The value and the two ids are appended as query parameters and the result is opened
        // through openURL, which may exit the game.
        String url = new StringBuffer().append(str).append("?id=").append("YOUR_APP_ID").append("&value=").append(score).append("&user=").append("YOUR_USER_ID").toString();
        openURL(url);
    }

    public static Image loadImage(String url) {
        HttpConnection connection = null;
        DataInputStream input = null;
        try {
            connection = (HttpConnection)Connector.open(url);
            int i = connection.getResponseCode();
            // On a 301 or 302, a Location containing .jpg, .png or .gif anywhere is loaded
            // recursively and returned. Any other Location is fetched with httpGet, its body is
            // discarded and null is returned, as it is when no Location is given.
            if ((i == 302) || (i == 301)) {
                String str = connection.getHeaderField("Location");
                try {
                   connection.close();
                } catch (Exception e) {
                }
                if (str != null) {
                    if ((str.indexOf(".jpg") != -1) ||
                            (str.indexOf(".png") != -1) ||
                            (str.indexOf(".gif") != -1)) {
                        return loadImage(str);
                    }
                    httpGet(str);
                }
                return null;
            }
            input = new DataInputStream(connection.openInputStream());
            // a response without a length (chunked) is read to its end
            if (connection.getLength() < 0)
                return Image.createImage(input);
            // With a known length, exactly that many bytes are read; readFully throws EOFException
            // if the stream ends early.
            byte[] imageBytes = new byte[(int)connection.getLength()];
            input.readFully(imageBytes);
            return Image.createImage(imageBytes, 0, imageBytes.length);
        }
         catch (Throwable error) {
            if (connection != null) try {
                connection.close();
            } catch (Exception e) {
            }
            if (input != null) try {
                input.close();
            } catch (Exception e) {
            }
            // Any throwable is passed up unchanged after closing, and rethrow never returns, so
            // the throw only ends this path without a value.
            throw rethrow(error);
        }
         finally {
            if (connection != null) try {
                connection.close();
            } catch (Exception e) {
            }
            if (input != null) try {
                input.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same headers as postScore. A redirect to an image-like Location is handed to loadImage and
     * null is returned; any other Location is followed recursively and its body is returned.
     * Failures print and give null.
     */
    public static String httpGet(String url) {
        HttpConnection connection = null;
        InputStream input = null;
        try {
            String userAgent = "CustomUA: device=" + GameMIDlet.urlEncode(System.getProperty("microedition.platform"));
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod("GET");
            if (connection.getRequestProperty("User-Agent") == null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            connection.setRequestProperty("Accept_Language", "en-US");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            int i = connection.getResponseCode();
            if ((i == 302) || (i == 301)) {
                String location = connection.getHeaderField("Location");
                try {
                    connection.close();
                } catch (Exception e) {
                }
                if (location != null)
                    if ((location.indexOf(".jpg") != -1) ||
                            (location.indexOf(".png") != -1) ||
                            (location.indexOf(".gif") != -1)) {
              AppUtil.loadImage(location);
                } else {
                    return httpGet(location);
                }
                return null;
            }
            StringBuffer body = new StringBuffer();
            input = connection.openDataInputStream();
            int j;
            while ((j = input.read()) != -1) {
                char c = (char)j;
                body.append(c);
            }
            return new String(body);
        } catch (Exception e) {
            String message =  new StringBuffer().append("error in conn:").append(e).toString();
                System.out.println(message);
            return null;
        }  finally {

            try{
            input.close();}catch (Exception e){}
            try{
            connection.close();}catch (Exception e){}
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is not checked at run time, so the original throwable,
        // checked or not, propagates as it is without being declared.
        throw (T) thrown;
    }

}
