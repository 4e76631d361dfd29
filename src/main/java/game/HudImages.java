/*
 * Holds the gameplay HUD bitmaps, two headers and a pause image, loaded when constructed, plus the
 * width of "1" in GameState.font, which must be set before construction.
 */
package game;

public final class HudImages {
    final int digitWidth = GameState.font.getStringWidth("1");
    com.taltavik.platform.Bitmap header1Image = new com.taltavik.platform.Bitmap("images/gameplay/header1.png");
    com.taltavik.platform.Bitmap header2Image = new com.taltavik.platform.Bitmap("images/gameplay/header2.png");
    com.taltavik.platform.Bitmap pauseImage = new com.taltavik.platform.Bitmap("images/gameplay/pause.png");

    HudImages() {
    }
}
