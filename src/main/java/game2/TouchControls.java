/*
 * Stands in for touch on keypad-only devices: shows Game's pointer in the middle of the screen,
 * where the arrow keys move it and the fire key presses at its point. Its image and movement are
 * set up by Game.initPointer, which the canvas thread runs first.
 */
package game2;

import game.Game;

final class TouchControls {
	static void init() {
		Game.instance.showPointer = true;
		Game.instance.pointerPosition.x = Game.screenWidth / 2;
		Game.instance.pointerPosition.y = Game.screenHeight / 2;
	}
}
