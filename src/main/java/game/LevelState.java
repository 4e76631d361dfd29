package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PreferenceStore;

import javax.microedition.lcdui.Graphics;

// the score screen: posts the best score and shows the rank the server answers
final class LevelState extends Screen {
    private Bitmap background;
    private Bitmap backIcon;
    private String message = "Please wait";

    LevelState() {
        background = new Bitmap("/images/gui/defaultMenuBg.png");
        backIcon = new Bitmap("images/gui/back.png");
        new WorkerThread(this).start();
    }

    final void startFetch() {
        // the first touch may open this screen before the UUID is made; levelActive makes it now
        if (PreferenceStore.readValue("UUID") == null) {
            Game.instance.generateUuid(0, 0);
        }
        String answer = AppUtil.postScore("http://scores.example/score.php", PreferenceStore.readValue("UUID"),
                Game.instance.topName, (int) Game.instance.topScore + "");
        message = answer == null ? "Could not fetch the score" : answer.trim();
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        Bitmap.drawBitmap(g, background, 0, 0);
        GameState.font.drawString("Best " + (int) Game.instance.topScore, g, 10, Game.screenHeight / 4);
        Bitmap.drawWrappedWhiteText(g, message, 10, Game.screenHeight / 3, Game.screenWidth - 20);
        Bitmap.drawBitmap(g, backIcon, 0, Game.screenHeight - backIcon.getHeight());
    }

    public final void keyPressed(int key) {
        if (key == 102) {
            onBack();
        }
    }

    public final void keyReleased(int key) {
    }

    public final void keyRepeated(int key) {
    }

    public final void pointerPressed(int x, int y) {
        if (x < backIcon.getWidth() << 1 && y > Game.screenHeight - (backIcon.getHeight() << 1)) {
            onBack();
        }
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void onTilt(double x, double y) {
    }

    public final void onText(String text) {
    }

    public final void showNotify() {
    }

    public final void hideNotify() {
    }

    public final void destroy() {
        background = backIcon = null;
    }

    public final void onBack() {
        GameState.playClick();
        GameState.changeState(302);
    }
}
