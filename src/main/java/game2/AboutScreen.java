/*
 * Runs the about and credits screen: the background, car picture and back button stay fixed while
 * the logo and two columns of text scroll up from the bottom edge and wrap around. update moves
 * the text unless a drag is in progress, and the pointer methods let a drag pause and shift it. A
 * back key or a tap near the bottom-left corner leaves through GameState.switchScreen.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import com.taltavik.platform.Bitmap;
import game.Action;
import game.BitmapFont;
import game.Game;
import game.Screen;

final class AboutScreen extends Screen 
{
        // Fixed bg image and car image will not be a part of scrolling.
        // Only the logo and the text lines will scroll on touch drag events.
        private Bitmap background; // Fixed.
        private Bitmap carImage; // Fixed.

        private Bitmap[] logoImages; // Scrolling.
        private int scrollY;
        private int tempOffset; // Declared as a field for the heading loop

        private String[][] creditsLines;
        private String[][] infoLines;
        private int scrollSpeed;

        private int lastTouchY;
        private int dragDistance;
        private boolean dragging;
        private BitmapFont contentFont;
        private BitmapFont headingFont;

        private Bitmap backImage; // Back button
        private Action backButtonPos;

        public AboutScreen() {

                // Each row is one text line, drawn upper-cased and centred in the heading font;
                // row i sits i times one and a half line heights below scrollY, so the leading
                // empty rows leave space for the logo.
                creditsLines = new String[][] {
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "" },					{ "" },
                        { "Driving 3D" },		{ "" },					{ "" },
                        { "" },					{ "Copyright 2015" },	{ "Example Studio" },
                        { "" },					{ "" },					{ "Info and Support" },
                        { "" },					{ "" },					{ "" },
                        { "Privacy Policy" },	{ "" },					{ "" },
                        { "Disclaimer" },		{ "" },					{ "" },
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "Credits" },			{ "" },
                        { "Project Lead" },		{ "" },					{ "" },
                        { "" },					{ "" },					{ "Programmer" },
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "Artist" },			{ "" },
                        { "" },					{ "" },					{ "" },
                        { "Quality Assurance" },{ "" },					{ "" },
                        { "LEVEL DESIGNER" },  	{ "" },					{ "" },
                        { "" },					{ "" },					{ "Thank you" } };

                // Rows here use the same offsets as the credits array, so row i of both arrays is
                // drawn at the same height, in the content font.
                infoLines = new String[][] { // Think of this line as another screen. Line spacing is the same.
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "" },					{ "" },
                        { "" },					{ "" },					{ "Version 1.0.0" },
                        { "" },					{ "" }, 				{ "" },
                        { "" }, 				{ "" },					{ "" },
                        { "studio.example" },	{ "support@studio" },	{ ".example" },
                        { "" },					{ "games.example/privacy" }, { "" },
                        { "" },					{ "This software is" },	{ "without warranty of" },
                        { "any kind. Please" }, { "visit our website" }, { "for more details." },
                        { "" },					{ "" }, 				{ "" },
                        { "" },					{ "" }, 				{ "" },
                        { "" },					{ "" }, 				{ "" },
                        { "" },					{ "Alex Carter"},		{ "Jordan Blake"},
                        { "" },					{ "" },					{ "" },
                        { "Alex Carter" },		{ "Morgan Reed" }, 		{ "" },
                        { "" },					{ "" },					{ "Casey Lane"},
                        { "Jordan Blake" },		{ "" },					{ "" },
                        { "" },					{ "Jordan Blake" },		{ "" },
                        { "" },					{ "Casey Lane" },		{ "Riley Quinn" },
                        { "Taylor Brooks" }
                };

                scrollSpeed = 1;// The pixel increment of y-axes per update call.
                dragging = false;
                dragDistance = 0;
                headingFont = new BitmapFont("images/fonts/fontHeading");
                contentFont = new BitmapFont("images/fonts/fontContent");
                // Starting at the screen height puts the whole block just below the visible area.
                this.scrollY = Game.screenHeight; // Begin from bottom of the screen.

                // Fixed images.
                background = new Bitmap("/images/LevelSelect/__bg.png");
                carImage = new Bitmap("/images/AboutView/__about_car.png");

                // Scrolling logo.
                logoImages = new Bitmap[1];
                logoImages[0] = new Bitmap("images/company_logo.png");

                backImage = new Bitmap("images/LevelSelect/__backtomenu.png");
                // The back button sits in the bottom-left corner.
                backButtonPos = new Action(0, Game.screenHeight
                        - backImage.getHeight());
        }

        public final void update() {
                if (!dragging) {
                        scrollY -= scrollSpeed;
                }
                // Wraps back to the bottom once scrollY passes the limit. With 60 credit rows and
                // 58 info rows, the limit is (42 + 58) = 100 line heights above zero. With a line
                // height of 10 it wraps at -1000, when the last row, 59 x 15 = 885 below scrollY,
                // is already off the top.
                if (scrollY <= -(70 * creditsLines.length / 100 + infoLines.length) * headingFont.getHeight()) {
                        scrollY = Game.screenHeight;
                }
        }

        public final void paint(Graphics graphics) {
                // Fixed images.
                Bitmap.drawBitmap(graphics, background, 0, 0);
                Bitmap.drawBitmap(graphics, carImage, Game.screenWidth - carImage.getWidth(), Game.screenHeight- carImage.getHeight());

                // Scrolling part.
                Bitmap.drawBitmap(graphics, logoImages[0], ((40 * Game.screenWidth) / (100)) - logoImages[0].getWidth() / 2, scrollY); // We want the logo to start from some horizontal

                // Row 0 of each text array lands at scrollY, the same height as the logo, which is
                // centred on 40 percent of the width.
                for (int i = 0; i < creditsLines.length; i++) {
                        // lineHeight * 3 / 2 uses integer division, so a line height of 11 gives a
                        // spacing of 16.
                        tempOffset = (i * (headingFont.getHeight() * 3 / 2) + scrollY);
                        headingFont.drawString(creditsLines[i][0].toUpperCase(), graphics,
                                Game.screenWidth / 2 - headingFont.getStringWidth(creditsLines[i][0].toUpperCase()) / 2, tempOffset);
                }

                for (int i = 0; i < infoLines.length; i++) {
                        int offset = (i * (headingFont.getHeight() * 3 / 2) + scrollY); // Guides the text lineheight
                        contentFont.drawString(infoLines[i][0].toUpperCase(), graphics,
                                Game.screenWidth / 2 - contentFont.getStringWidth(infoLines[i][0].toUpperCase()) / 2, offset);
                }

                // Fixed back image again!
                Bitmap.drawBitmap(graphics, backImage, backButtonPos.x, backButtonPos.y);
        }

        public final void keyPressed(int keyCode) {
                // Any of these three key codes leaves the screen.
                if (keyCode == 102 || keyCode == 101 || keyCode == 103) {
                        returnToMenu();
                }
        }

        public final void keyReleased(int keyCode) {}

        public final void keyRepeated(int keyCode) {}

        public final void onTilt(double x, double y) {}

        public final void onText(String text) {}

        // The Back command leaves like the back keys.
        public final void onBack() {
                returnToMenu();
        }

        public final void showNotify() {}

        public final void hideNotify() {}

        public final void onPause() {}

        public final void destroy() {
                // Drops the bitmap references; the logo array keeps its slot, but the slot becomes
                // null.
                logoImages[0] = backImage = background = null;
                backButtonPos = null;
                background = carImage = null;
        }

	// Touch events begin
	public final void pointerPressed(int x, int y) {
		// Check for back.
		if (x > 0 && x < (backImage.getWidth() << 1) && y > (Game.screenHeight - (backImage.getHeight() << 1))
				&& y < Game.screenHeight) {
			// The back hit area is twice the button's size, measured from the bottom-left corner,
			// with strict bounds: for a 40x30 button on a 320-pixel-high screen, it covers x 1 to
			// 79 and y 261 to 319.
			returnToMenu();
		}
		// A new press re-anchors the drag at the touch point and pauses auto-scroll until release.
		lastTouchY = y; // Prevents JERKS
		dragging = true;
		dragDistance = 0;
	}

	public final void pointerReleased(int x, int y) {
		dragging = false;
	}

	public final void pointerDragged(int x, int y) {
		// A point outside the screen is pulled back inside and ends the drag, so auto-scroll
		// resumes on the next update.
		if (y > Game.screenHeight) {
			y = Game.screenHeight - 2;
			dragging = false;
		}
		if (y <= 0) {
			y = 2;
			dragging = false;
		}

		// The move is the distance from the anchor divided by twice the content line height, with
		// integer division: with a line height of 12, a 50-pixel offset adds 2, and anything under
		// 24 adds nothing.
		scrollY += (y - lastTouchY) / (contentFont.getHeight() << 1);	// x2 distance of pointer delta!

		// The anchor stays put while the offset keeps growing, so each event adds the whole offset
		// again; once it stops growing, the anchor moves to the current point and the recorded
		// distance resets.
		if (Math.abs(y - lastTouchY) > dragDistance) {
			dragDistance = Math.abs(y - lastTouchY);
		} else {
			lastTouchY = y; // Prevents jerky behavior;
			dragDistance = 0;
		}

	}

	// Touch Events end
	private static void returnToMenu() {
		// Plays the click when it loaded and sound is on.
		if (GameState.soundEnabled && GameState.clickSound != null) {
			GameState.clickSound.playInBackground();
		}

		GameState.switchScreen(GameState.ScreenMenu);
	}
}
