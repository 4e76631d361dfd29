/*
 * Pairs a bitmap with its integer x and y screen position.
 */
package game2;

final class ScreenItem {
	com.taltavik.platform.Bitmap image;
	int x;
	int y;
}
