/*
 * Loads a sprite sheet image and its ".sprites" text, then cuts the image into one FrameImage per
 * "<spr" entry. The text is read with chained indexOf searches, not a parser, so each entry's
 * attributes must appear in the order x, y, w, h, fx, fy, fw, fh, with double-quoted integer
 * values. An optional scale percentage maps each source rectangle onto the loaded image.
 */
package com.taltavik.platform;

public final class FrameImage
{

	/**
	 * Region of the sheet cropped for this frame, already scaled.
	 */
	public Bitmap		texture;
	/**
	 * The fx/fy/fw/fh values are stored exactly as read and are never multiplied by scale.
	 */
	public int			trimX;
	public int			trimY;
	public int			trimWidth;
	public int			trimHeight;

	public static final FrameImage[] loadSprites(final String spriteName)
	{
		final String spriteSheetDataFileName = spriteName + ".sprites";
		final String spriteSheetFileName = spriteName + ".png";
		final String data = ResourceLoader.loadText(spriteSheetDataFileName);
		int count = 0;
		int startIdx = 0;
		// Each match moves startIdx onto that tag, so the next search starts one character later
		// and each tag is counted once.
		while ((startIdx = data.indexOf("<spr", startIdx + 1)) != -1)
			++count;
		// Only the first scale attribute in the whole text is used, and the default of 100 leaves
		// rectangles unchanged.
		startIdx = data.indexOf("scale=\"");
		int scale = 100;
		if (startIdx != -1)
		{
			scale = Integer.parseInt(data.substring(startIdx + 7, data.indexOf("\"", startIdx + 7 + 1)));
		}
		final FrameImage[] sprites = new FrameImage[count];
		final Bitmap spriteSheet = new Bitmap(spriteSheetFileName);
		int spriteDataStartIdx = 0;
		for (int i = 0; i < count; ++i)
		{
			sprites[i] = new FrameImage();
			// Later attribute searches start from the previous attribute's position, which is why
			// the attribute order matters.
			spriteDataStartIdx = data.indexOf("<spr", spriteDataStartIdx);
			startIdx = data.indexOf("x=\"", spriteDataStartIdx) + 3;
			final int x = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			startIdx = data.indexOf("y=\"", startIdx) + 3;
			final int y = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			startIdx = data.indexOf("w=\"", startIdx) + 3;
			final int w = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			startIdx = data.indexOf("h=\"", startIdx) + 3;
			final int h = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			// Searching after h keeps the earlier "x=\"" lookup from landing inside "fx=\"".
			startIdx = data.indexOf("fx=\"", startIdx) + 4;
			sprites[i].trimX = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			startIdx = data.indexOf("fy=\"", startIdx) + 4;
			sprites[i].trimY = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			startIdx = data.indexOf("fw=\"", startIdx) + 4;
			sprites[i].trimWidth = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			startIdx = data.indexOf("fh=\"", startIdx) + 4;
			sprites[i].trimHeight = Integer.parseInt(data.substring(startIdx, data.indexOf("\"", startIdx)));
			// With scale 50 and x=200, y=100, w=64, h=32, the crop is at 100,50 with size 32x16,
			// and integer division truncates.
			sprites[i].texture = Bitmap.cropBitmap(spriteSheet, x * scale / 100, y * scale / 100, w * scale / 100, h * scale / 100);
			// The search for the next entry begins after the closing quote of fh.
			spriteDataStartIdx = data.indexOf("<spr", data.indexOf("\"", startIdx));
		}
		return sprites;
	}
}
