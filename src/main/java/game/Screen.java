/*
 * Contract each game screen implements: per-frame update and paint, plus handlers for keys,
 * pointer press, drag and release, tilt, text input and back, and visibility and teardown
 * callbacks. onCommand is the only member with a body, and it ignores the command.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Screen{
	
	public abstract void update();

	public abstract void paint(final Graphics pDraw);

	public abstract void keyPressed(final int pKey);

	public abstract void keyReleased(final int pKey);
	public abstract void keyRepeated(int key);
	

	public abstract void pointerPressed(final int x, final int y);

	public abstract void pointerReleased(final int x, final int y);

	public abstract void pointerDragged(final int x, final int y);

	public abstract void onTilt(final double x, final double y);

	public abstract void onText(final String text);
	
	public void onCommand(final Command command){
		
	}
	
	public abstract void showNotify();
	
	public abstract void hideNotify();
		
	public abstract void destroy();

	public abstract void onBack();
}
