package com.taltavik.platform;

import game.Game;

public final class SwipeDetector {

	private int threshold = (GameMIDlet.instance.gameCanvas.getWidth() / 6);
	
	
	int[][] points = new int[1100][2];
	long[]  times  = new long[1100];
	int     startIndex = 0;
	int     lastIndex  = -1;

	long lastTime = 0;
	
	boolean consumed = false;
	

	SwipeDetector() {
		
		
		
	}
	
	public final void addPoint(int x,int y) {

		// if point is repeated for the next millisecond, consume the point and wait for the next one

		if (System.currentTimeMillis() - lastTime < 1l) {return;};

		// a full buffer starts again from this point

		if (lastIndex == points.length - 1) {startIndex = 0; lastIndex = -1;};

		// append the point and time at which the stylus hit the screen

		lastIndex++;

		points[lastIndex][0] = x;
		points[lastIndex][1] = y;

		times[lastIndex] = (lastTime = System.currentTimeMillis());
	}

	public final void checkSwipe() {
		
		if (consumed) {return;};
		
		if (lastIndex == -1) {return;};
		
		// if start point is more than a certain time old, throw it out and use subsequent one

		if (times[startIndex] != 0l && System.currentTimeMillis() - times[startIndex] > 400) {

			startIndex++;

			if (startIndex > lastIndex) {

				// if all points have been consumed, take preparation to start again

				startIndex = 0;

				lastIndex = -1;
				
				return;
			}
		}

		// else check for swipe between start point and last point

		int deltaX = points[startIndex][0] - points[lastIndex][0] ;
		int deltaY = points[startIndex][1] - points[lastIndex][1] ;

		if (Math.abs(deltaX) > Math.abs(deltaY)) {

			// a swipe must be greater than the pre-defined length

			if (Math.abs(deltaX) > threshold) {

				// we have a horizontal swipe now

				if (deltaX > 0) {

					// left swipe

					Game.handleSwipe(118);
					
					consumed = true;

					startIndex = 0;
					lastIndex  = -1;
					lastTime = 0L;
					
					
				}
				
				else {

					// right swipe

					Game.handleSwipe(119);
					
					consumed = true;

					startIndex = 0;
					lastIndex  = -1;
					lastTime = 0L;
					
				}
			}
		}

		else {

			if (Math.abs(deltaY) > threshold) {

				// we have a vertical swipe now

				if (deltaY > 0) {

					// up swipe

					Game.handleSwipe(120);
					
					consumed = true;

					startIndex = 0;

					lastIndex = -1;
					lastTime = 0L;
					
				}

				else {

					// down swipe

					Game.handleSwipe(121);
					
					consumed = true;

					startIndex = 0;
					lastIndex = -1;
					lastTime = 0L;
					
				}
			}
		}
	}
	
}
