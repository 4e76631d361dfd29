/*
 * Holds the scroll offsets, the scroll speed and three gameplay background bitmaps; the
 * constructor loads the images and zeroes the offsets.
 */
package game;

import com.taltavik.platform.Bitmap;

public final class ScrollingBackground {
	float scrollX;
	float scrollY;
	float scrollSpeed;
	
	Bitmap waterImage;
	Bitmap background1Image;
	Bitmap background2Image;
	
	ScrollingBackground() {
		// The speed works out to 0.5 * 3 = 1.5.
		scrollSpeed = 0.5f;
		scrollSpeed *= 3;
		
		
		waterImage = new Bitmap( "images/gameplay/water.png" );
		background1Image = new Bitmap( "images/gameplay/bg_1.png" );
		background2Image = new Bitmap( "images/gameplay/bg_2.png" );
		reset();
	}
	
	final void reset() {
		scrollX = 0;
		scrollY = 0;
	}
}
