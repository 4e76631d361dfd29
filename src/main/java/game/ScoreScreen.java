package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PreferenceStore;

import javax.microedition.lcdui.Graphics;

// the score screen: posts the best score and shows the rank the server answers; it goes back to the
// menu as the help screen does
final class ScoreScreen extends HelpScreen {
    private String message = "Please wait";

    ScoreScreen() {
        super(null);
        // the first touch may open this screen before the UUID is made; scoreScreenOpened makes it now, under
        // the lock a touch takes, so that the touch does not make a second one after the fetch has read it
        synchronized (Game.instance) {
            if (PreferenceStore.readValue("UUID") == null) {
                Game.instance.generateUuid(0, 0);
            }
        }
        new WorkerThread(this).start();
    }

    final void startFetch() {
        String answer = AppUtil.postScore("http://scores.example/score.php", PreferenceStore.readValue("UUID"),
                Game.instance.topName, (int) Game.instance.topScore + "");
        message = answer == null ? "Could not fetch the score" : answer.trim();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        GameState.font.drawString("Best " + (int) Game.instance.topScore, g, 10, Game.screenHeight / 4);
        Bitmap.drawWrappedWhiteText(g, message, 10, Game.screenHeight / 3, Game.screenWidth - 20);
    }
}
