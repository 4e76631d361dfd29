/*
 * Shows the company logo centred on a white screen for about two seconds, then moves to the menu.
 */
package game2;

import javax.microedition.lcdui.Graphics;
import com.taltavik.platform.Bitmap;
import game.Game;
import game.Screen;

public final class SplashScreen extends Screen {
	
	private long startTime; 
	
	private Bitmap logo;
	
	public SplashScreen() {
		logo = new Bitmap("/images/company_logo.png");				
		startTime = System.currentTimeMillis();			
	}
	
	public final void update() {
		long now = System.currentTimeMillis();
		// switchScreen disposes this screen and installs the menu, so the switch happens once even
		// though update keeps polling the clock until then.
		if (now - startTime > 2000) {			
			GameState.switchScreen(GameState.ScreenMenu);			
		}
	}
	
	public final void paint(Graphics graphics) {
		Bitmap.fillRectRgb(graphics, 0, 0, Game.screenWidth, Game.screenHeight, 255, 255, 255);
		
		Bitmap.drawBitmap(graphics, logo, (Game.screenWidth / 2) - (logo.getWidth() / 2), (Game.screenHeight / 2) - (logo.getHeight() / 2));
	}	
	
	public final void keyPressed(int keyCode) {		
		
	}	
	
	public final void keyReleased(int keyCode) {		
	}	
	
	public final void keyRepeated(int keyCode) {
	}
	
	public final void onTilt(double x, double y) {
	}
	
	public final void onText(String text) {
	}
	
	public final void onBack() {
	}
	
	public final void showNotify() {		
	}
	
	public final void hideNotify() {		
	}
	
	public final void onPause() {		
	}
	
	/**
	 * Leaving the splash is what triggers loadSounds, so sounds and unlocked-level counts are read
	 * only after the logo has shown.
	 */
	public final void destroy() {
		GameState.loadSounds();
		logo = null;
	}	
	
	// Touch events begin
	public final void pointerPressed(int i1, int i2) {	
		
	}
	
	public final void pointerReleased(int i1, int i2) {		
	}
	
	public final void pointerDragged(int i1, int i2) {		
	}
	// Touch Events end	
}
