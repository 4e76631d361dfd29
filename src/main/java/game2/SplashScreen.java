/*
 * Shows the company logo centred on a white screen for about two seconds, then moves to the menu.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import game2.com.taltavik.platform.Bitmap;

public final class SplashScreen extends Screen {
	
	private long startTime; 
	
	private Bitmap logo;
	
	public SplashScreen() {
		logo = new Bitmap("/images/company_logo.png");				
		startTime = System.currentTimeMillis();			
	}
	
	public final void update(float deltaTime) {
		long now = System.currentTimeMillis();
		// switchScreen disposes this screen and installs the menu, so the switch happens once even
		// though update keeps polling the clock until then.
		if (now - startTime > 2000) {			
			GameState.switchScreen(GameState.ScreenMenu);			
		}
	}
	
	public final void render(Graphics graphics) {
		Bitmap.fillRect(graphics, 0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight, 255, 255, 255);
		
		Bitmap.drawBitmap(graphics, logo, (GameDisplay.screenWidth / 2) - (logo.getWidth() / 2), (GameDisplay.screenHeight / 2) - (logo.getHeight() / 2));
	}	
	
	public final void keyPressed(int keyCode) {		
		
	}	
	
	public final void keyReleased(int keyCode) {		
	}	
	
	public final void onShow() {		
	}
	
	public final void onHide() {		
	}
	
	public final void onPause() {		
	}
	
	/**
	 * Leaving the splash is what triggers loadSounds, so sounds and unlocked-level counts are read
	 * only after the logo has shown.
	 */
	public final void dispose() {
		GameState.loadSounds();
		logo = null;
	}	
	
	// Touch events begin
	public final void pointerPressed(int i, int i1, int i2) {	
		
	}
	
	public final void pointerReleased(int i, int i1, int i2) {		
	}
	
	public final void pointerDragged(int i, int i1, int i2) {		
	}
	// Touch Events end	
}
