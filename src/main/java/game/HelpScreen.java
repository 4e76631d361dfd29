package game;

import com.taltavik.platform.Bitmap;

import javax.microedition.lcdui.Graphics;

// the help screen of the options page
class HelpScreen extends Screen {
    private Bitmap background;
    private Bitmap helpImage;
    private Bitmap backIcon;

    HelpScreen() {
        this(new Bitmap("images/gui/help.png"));
    }

    HelpScreen(Bitmap helpImage) {
        background = new Bitmap("/images/gui/defaultMenuBg.png");
        this.helpImage = helpImage;
        backIcon = new Bitmap("images/gui/back.png");
    }

    public final void update() {
    }

    public void paint(Graphics g) {
        Bitmap.drawBitmap(g, background, 0, 0);
        if (helpImage != null) {
            Bitmap.drawBitmap(g, helpImage, Game.screenWidth / 2 - helpImage.getWidth() / 2, Game.screenHeight / 2 - helpImage.getHeight() / 2);
        }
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
        background = helpImage = backIcon = null;
    }

    public final void onBack() {
        GameState.playClick();
        GameState.changeState(302);
    }
}
