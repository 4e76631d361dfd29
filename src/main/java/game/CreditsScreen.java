/*
 * Shows a scrolling credits page: a column of headings and a column of details are drawn on one
 * shared row grid that moves up the screen each update, with a logo at the top of the text and a
 * back icon in the bottom-left corner. The constructor loads the bitmaps and sets loading. The
 * first paint shows a wait message and clears that flag, and the next update creates the bitmap
 * font used for both columns. Dragging moves the text by hand and pauses the automatic scroll,
 * while the back icon, three key codes or onBack return to the menu state.
 */
package game;

import javax.microedition.lcdui.Graphics;

final class CreditsScreen extends Screen {
	private com.taltavik.platform.Bitmap backIcon;
	private com.taltavik.platform.Bitmap[] logoImages = new com.taltavik.platform.Bitmap[1];
	private BitmapFont titleFont;
	private BitmapFont bodyFont;
	private com.taltavik.platform.Bitmap background;

	/**
	 * Heading column; blank entries are spacer rows, and each index is a row on the same grid that
	 * infoLines uses, so the two arrays must stay aligned row by row.
	 */
	private String[][] creditLines = { 
			{ "" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Fox Run 3D" },
			{ "" },
			{ "" }, 
			{ "" },
			{ "Copyright 2015" }, 
			{ "Example Studio" }, 
			{ "" },
			{ "" },
			{ "Info and Support" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Privacy Policy" }, 
			{ "" },
			{ "" }, 
			{ "Disclaimer" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Credits" },
			{ "" },
			{ "Project Lead" }, 
			{ "" },
			{ "" },
			{ "" },
			{ "Programmer" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			
			{ "Artist" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Level Designer" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Quality Assurance" },
			{ "" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Like us on Facebook:" }, 
			{ "fb.com/ExampleStudio" },
			{ "" },
			{ "Thanks for playing" } };

	/**
	 * Detail column drawn over the same rows as creditLines, with each entry one index below its
	 * heading, e.g. the privacy heading at index 21 and its entry at index 22.
	 */
	private String[][] infoLines = { 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" },
			{ "Version 1.0.0" }, 
			{ "" }, 
			{ "" }, 
			{ "" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "studio.example" }, 
			{ "support@studio" },
			{ ".example" }, 
			{ "" }, 
			{ "" }, 
			{ "games.example/privacy" },
			{ "" }, 
			{ "" }, 
			{ "This software is" }, 
			{ "without warranty of" },
			{ "any kind. Please" }, 
			{ "visit our website" }, { "for more details." },
			{ "" }, 
			{ "" }, 
			{ "" },
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Alex Carter" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Alex Carter" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Jamie Lane" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Robin Hale" }, 
			{ "" }, 
			{ "" }, 
			{ "" }, 
			{ "Morgan Price" } };

	private int textY;
	private int scrollY = 0;
	private int touchY;
	/**
	 * Pixels the text moves up on each update while no drag is in progress.
	 */
	private int scrollSpeed = 1;
	private Action backButton;
	private boolean dragging = false;
	/**
	 * Largest distance from touchY seen in the current drag; it decides when the drag anchor is
	 * moved.
	 */
	private int dragDistance = 0;
	/**
	 * True until the first paint has drawn the wait message; update does nothing while it is set.
	 */
	private boolean loading;

	public CreditsScreen() {
		loading = true;
		// The shared game font is used only for the wait message, until update replaces it with
		// titleFont.
		bodyFont = GameState.font;
		scrollY = Game.screenHeight;
		background = new com.taltavik.platform.Bitmap("/images/gui/defaultMenuBg.png");
		logoImages[0] = new com.taltavik.platform.Bitmap("images/company_logo.png");
		backIcon = new com.taltavik.platform.Bitmap("images/gui/back.png");
		// Anchors the back icon to the bottom-left corner, one icon height above the screen
		// bottom.
		backButton = new Action(0, Game.screenHeight - backIcon.getHeight());
	}

	public final void update() {

		if (loading == true)
			return;

		// The font is created lazily on the first update after the wait frame; both columns then
		// draw with the same font object.
		if (titleFont == null) {
			titleFont = new BitmapFont("fonts/fonts");
			bodyFont = titleFont;
		}
		// Unless a drag is in progress, scroll up by scrollSpeed. The reset limit uses 70 percent
		// of the heading count (integer division) plus all detail rows, e.g. with 10 headings, 20
		// detail rows and a 12-pixel font, (7 + 20) * 12 = 324, so the text restarts from the
		// bottom once scrollY reaches -324.
		if (!dragging)
			scrollY -= scrollSpeed;
		// start again from the bottom once all lines have scrolled past the top
		if (scrollY <= -((creditLines.length * 70 / 100 + infoLines.length) * titleFont.getHeight()))
			scrollY = Game.screenHeight;

	}

	public final void paint(final Graphics pDraw) {

		com.taltavik.platform.Bitmap.drawBitmap(pDraw, background, 0, 0);
		// The first paint only shows the wait message and clears loading, so font creation in
		// update starts on the following frame.
		if (loading) {

			bodyFont.drawString("Please wait", pDraw, Game.screenWidth / 2
					- bodyFont.getStringWidth("Please wait") / 2,
					Game.screenHeight / 2);

			loading = false;
			return;
		}

		// The logo is centred horizontally at scrollY, the same y as row 0, so it scrolls with the
		// text.
		com.taltavik.platform.Bitmap.drawBitmap(pDraw, logoImages[0],
				50 * Game.screenWidth / 100 - logoImages[0].getWidth() / 2,
				scrollY);

		for (int i = 0; i < creditLines.length; i++) {
			// Rows are 1.5 font heights apart, e.g. a 12-pixel font gives 18 pixels, putting row
			// 10 at scrollY + 180; the detail loop below uses the same spacing so its rows fall on
			// the same lines.
			textY = i * (titleFont.getHeight() * 3 / 2) + scrollY;
			titleFont.drawString(creditLines[i][0].toUpperCase(), pDraw,
					Game.screenWidth / 2
							- titleFont.getStringWidth(creditLines[i][0]
									.toUpperCase()) / 2, textY);
		}

		for (int i = 0; i < infoLines.length; i++) {
			int lineY = i * (bodyFont.getHeight() * 3 / 2) + scrollY;
			bodyFont.drawString(infoLines[i][0].toUpperCase(), pDraw,
					Game.screenWidth / 2
							- bodyFont.getStringWidth(infoLines[i][0]
									.toUpperCase()) / 2, lineY);
		}
		com.taltavik.platform.Bitmap.drawBitmap(pDraw, backIcon, backButton.x, backButton.y);
	}

	public final void keyPressed(final int pKey) {

		// Any of these three key codes returns to the menu.
		if (pKey == 102
				|| pKey == 101 || pKey == 103)
			returnToMenu();
	}

	public final void keyReleased(final int pKey) {

	}

	public final void hideNotify() {

		// Menu music is paused when the screen is hidden and resumed in showNotify, in each case
		// only if it exists.
		if (MenuState.menuMusic != null)
			MenuState.menuMusic.pause();
	}

	public final void destroy() {
		// Drops the bitmap, button and font references held by this screen.
		this.logoImages[0] = null;
		this.backIcon = null;
		this.logoImages[0] = null;
		this.backButton = null;
		background = null;
		background = null;
		titleFont = null;
	}

	public final void onTilt(final double pAngleX, final double pAngleY) {
	}

	public final void pointerPressed(int pX, int pY) {

		// touch inside the area around the back icon in the bottom left corner
		if (pX > 0
				&& pX < backIcon.getWidth() << 1
				&& pY > Game.screenHeight
						- (backIcon.getHeight() << 1)
				&& pY < Game.screenHeight)
			returnToMenu();

		// The drag anchor is reset on every press, including one that hit the back icon.
		touchY = pY;
		dragging = true;
		dragDistance = 0;
	}

	public final void pointerReleased(int pX, int pY) {
		dragging = false;
	}

	public final void pointerDragged(int pX, int pY) {

		// A finger leaving the screen is clamped just inside it and ends the drag, so scrolling
		// resumes.
		if (pY > Game.screenHeight) {
			pY = Game.screenHeight - 2;
			dragging = false;
		}

		if (pY <= 0) {
			pY = 2;
			dragging = false;
		}

		// The offset from the anchor is divided by twice the font height with integer division,
		// e.g. a 12-pixel font and a finger 60 pixels below the anchor adds 2 on each drag event
		// while the anchor is held.
		scrollY += (pY - touchY) / (bodyFont.getHeight() * 2);

		// While the finger keeps moving away from the anchor, only the distance grows. Once it
		// stops growing or reverses, the anchor jumps to the finger and the distance resets.
		if (Math.abs(pY - touchY) > dragDistance)
			dragDistance = Math.abs(pY - touchY);
		else {
			touchY = pY;
			dragDistance = 0;
		}
	}

	/**
	 * Plays a click, then returns to the menu.
	 */
	public void onBack() {
		GameState.playClick();
		returnToMenu();
	}

	/**
	 * Plays the click sound and switches the game state to 302.
	 */
	private final static void returnToMenu() {
		GameState.playClick();
		GameState.changeState(302);
	}

	@Override
	public final void onText(String text) {
	}

	@Override
	public final void keyRepeated(int key) {
	}

	@Override
	public final void showNotify() {
		if (MenuState.menuMusic != null)
			MenuState.menuMusic.resume();
	}
}
