package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.FrameImage;

import javax.microedition.lcdui.Graphics;

public final class LogoScreen extends Screen {
    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------
    private Bitmap logo;
    private FrameImage particles[];
    private long startTime;
    private int counter = 0;
    private int[] offsets = new int[3];
    private int widths[] = new int[3];
    private boolean firstFrameDone = false;

    public LogoScreen() {
        logo = new Bitmap("/images/company_logo.png");
        startTime = System.currentTimeMillis();
    }
    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------
    public final void update() {
        long t = System.currentTimeMillis();
        if (!firstFrameDone) {
            firstFrameDone = true;
            return;
        }
        GameState.font = new BitmapFont("fonts/fonts_yellow");
        if (t - startTime > 1000) {
            GameState.changeState(302);
        }
    }
    //--------------------------------------------------------------------------
    // Events
    //--------------------------------------------------------------------------
    // This method will be called everytime when the screen should paint itself
    //--------------------------------------------------------------------------
    public final void paint(final Graphics g) {
        Bitmap.fillRectRgb(g, 0, 0, Game.screenWidth, Game.screenHeight, 255, 255, 255);
        Bitmap.drawBitmap(g, logo, Game.screenWidth / 2 - logo.getWidth() / 2, Game.screenHeight / 2 - logo.getHeight() / 2);
    }
    //--------------------------------------------------------------------------
    public final void keyPressed(int keyCode) {
        GameState.changeState(302);
    }
    //--------------------------------------------------------------------------
    public final void keyReleased(int keyCode) {
    }
    //--------------------------------------------------------------------------
    public final void pointerPressed(int x, int y) {
    }
    //--------------------------------------------------------------------------
    public final void pointerReleased(int x, int y) {
    }
    //--------------------------------------------------------------------------
    public final void pointerDragged(int x, int y) {
    }
    //--------------------------------------------------------------------------
    public final void onBack() {
    }
    //--------------------------------------------------------------------------
    public final void keyRepeated(int keyCode) {
    }
    //--------------------------------------------------------------------------
    public final void hideNotify() {
    }
    //--------------------------------------------------------------------------
    public final void showNotify() {
    }
    //--------------------------------------------------------------------------
    public final void destroy() {
        logo = null;
        particles = null;
    }
    //--------------------------------------------------------------------------
    public final void onTilt(double roll, double pitch) {
    }
    //--------------------------------------------------------------------------
    public final void onText(String str) {
    }
}
