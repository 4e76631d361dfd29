/*
 * Wraps a MIDP Image and supplies static helpers to load PNG resources, draw images and trimmed
 * frames, fill rectangles, word-wrap and draw text, crop, rotate and resize. Loading normalises
 * the name and reads it from the "/_2" resource directory. Every wrapped-text helper measures and
 * draws with the same large bold system font through wrapText, so getWrappedTextHeight predicts
 * the height that drawTextBox and the drawWrapped methods produce. Pixel transforms read packed
 * ARGB through getRGB and build a new image with createRGBImage, leaving the source Bitmap
 * unchanged.
 */
package com.taltavik.platform;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bitmap {

    /**
     * Null when the resource constructor fails to load, so getWidth, getHeight and the drawing
     * helpers then throw NullPointerException.
     */
    public Image image;
    private static boolean initialized = false;
    private static Bitmap cachedInstance = null;

    public Bitmap() {
    }

    /**
     * Loads an image resource into the Bitmap object
     *
     * @param filename the path and filename of the image resource to load, with
     * or without the .png extension
     */
    public Bitmap(String filename) {
        // The name gains ".png" and a leading slash if missing, then the "/_2" prefix, so "hero"
        // becomes "/_2/hero.png". Any load error is printed and swallowed, leaving image null.
        String resName = filename;
        if (!resName.endsWith(".png")) {
            resName += ".png";
        }
        if (!resName.startsWith("/")) {
            resName = "/" + resName;
        }
        try {
            String dirName = "/_2";
            String path = dirName + resName;
            image = Image.createImage(path);
            System.out.println(path);
        } catch (Exception e) {
            System.out.println("Error:platform:Bitmap:constructor:" + resName + ":" + e);
        }
    }

    private Bitmap(Image image) {
        this.image = image;
    }

    /**
     * Returns null for a null image rather than a Bitmap that wraps null.
     */
    public static Bitmap fromImage(Image image) {
        if (image == null) {
            return null;
        }
        return new Bitmap(image);
    }

    /**
     * Gets the width, in pixels, of the Bitmap
     */
    public final int getWidth() {
        return image.getWidth();
    }

    /**
     * Gets the height, in pixels, of the Bitmap
     */
    public final int getHeight() {
        return image.getHeight();
    }

    /**
     * Builds a new image from row-major pixels in 0xAARRGGBB form and keeps their alpha; pixels
     * must hold at least width * height entries.
     */
    private static Bitmap fromArgb(final int[] pixels, final int width,
            final int height, final boolean processAlpha) {
        Bitmap bitmap = new Bitmap();
        bitmap.image = Image.createRGBImage(pixels, width, height, true);
        return bitmap;
    }

    /**
     * Draws a Bitmap to the screen
     *
     * @param x the screen x-coordinate of where to draw the Bitmap
     * @param y the screen y-coordinate of where to draw the Bitmap
     */
    public static void drawBitmap(Graphics g, Bitmap bitmap, int x, int y) {
        // MIDP treats an anchor of 0 as TOP | LEFT, so (x, y) is the image's top-left corner.
        g.drawImage(bitmap.image, x, y, 0);
    }

    public static void drawFrame(Graphics g, final FrameImage frame, int x, int y) {
        // Adding the frame's trim offsets puts the trimmed texture where its pixels sat inside the
        // full frame.
        drawBitmap(g, frame.texture, x + frame.trimX, y + frame.trimY);
    }

    private static int[] getPixels(final Bitmap bitmap) {
        // Scan length equals the width, so pixel (px, py) lands at index py * width + px.
        final int[] pixels = new int[bitmap.image.getWidth() * bitmap.image.getHeight()];
        bitmap.image.getRGB(pixels, 0, bitmap.image.getWidth(), 0, 0, bitmap.image.getWidth(), bitmap.image.getHeight());
        return pixels;
    }

    public static void fillRectRgb(Graphics g, final int x, final int y,
            final int width, final int height, final int r, final int gr, final int b) {
        // The colour stays set on g after the call, as it does in fillRectColor.
        g.setColor(r, gr, b);
        g.fillRect(x, y, width, height);
    }

    public static void fillRectColor(Graphics g, final int x, final int y,
            final int width, final int height, final int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void drawWhiteText(Graphics g, final String text, final int x,
            final int y, final int width, final int height, final int rgb) {
        // Draws in white, top-left anchored, with whatever font g currently holds; the colour
        // stays on g afterwards.
        g.setColor(255, 255, 255);
        g.drawString(text, x, y, 0);
    }

    public static int textWidth(final String text) {
        // Measures with the default font, not the large bold font the wrap helpers use, so it does
        // not predict wrapped-line widths.
        final Font font = Font.getDefaultFont();
        return font.stringWidth(text);
    }

    public static int drawTextBox(final Graphics g, final String text, final int x, final int y, final int width) {
        // Null or blank text draws nothing and returns 0, whereas drawWrappedText returns y for
        // null text.
        if (text == null || text.trim().equals("")) {
            return 0;
        }
        // A dark red background exactly as tall as the wrapped lines is painted first, then the
        // yellow text goes over it.
        fillRectRgb(g, x, y, width, getWrappedTextHeight(text, width), 190, 0, 0);

        g.setColor(234, 255, 0);
        Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(textFont);
        Vector vec = wrapText(text, textFont, width);
        for (int i = 0; i < vec.size(); i++) {
            g.drawString((String) vec.elementAt(i), x, y + i * textFont.getHeight(), 0);
            // Each line gets an underline on its bottom edge, which is also the top of the next
            // line; it is measured on the trimmed text so a trailing space does not lengthen it.
            g.drawLine(x, y + i * textFont.getHeight() + textFont.getHeight(), x + textFont.stringWidth(((String) vec.elementAt(i)).trim()), y + i * textFont.getHeight() + textFont.getHeight());
        }

        // Returns the y just below the last line: y = 10 with three lines of 20 px gives 70.
        return y + vec.size() * textFont.getHeight();
    }

    /**
     * Same layout as drawTextBox without the background or the blank check; null text yields no
     * lines and returns y unchanged.
     */
    public static int drawWrappedText(Graphics g, final String text, final int x, final int y, final int width, int color) {
        g.setColor(color);
        Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(textFont);
        Vector vec = wrapText(text, textFont, width);
        for (int i = 0; i < vec.size(); i++) {
            g.drawString((String) vec.elementAt(i), x, y + i * textFont.getHeight(), 0);
            g.drawLine(x, y + i * textFont.getHeight() + textFont.getHeight(), x + textFont.stringWidth(((String) vec.elementAt(i)).trim()), y + i * textFont.getHeight() + textFont.getHeight());
        }
        return y + vec.size() * textFont.getHeight();
    }

    public static int drawWrappedWhiteText(Graphics g, final String text, final int x, final int y, final int width) {
        g.setColor(255, 255, 255);
        Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(textFont);
        Vector vec = wrapText(text, textFont, width);
        for (int i = 0; i < vec.size(); i++) {
            g.drawString((String) vec.elementAt(i), x, y + i * textFont.getHeight(), 0);
        }
        return y + vec.size() * textFont.getHeight();
    }

    /**
     * Wraps without drawing and returns lines times font height: 0 for null text, one line's
     * height for an empty string.
     */
    public static int getWrappedTextHeight(final String text, final int width) {
        Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Vector vec = wrapText(text, textFont, width);
        return vec.size() * textFont.getHeight();
    }

    /**
     * Greedy word wrap. curIdx jumps from space to space while lastSpace keeps the previous stop;
     * once the width from lastBreak to curIdx exceeds maxWidth, the line is cut just after
     * lastSpace with its trailing space. For "aa bb cc" where "aa bb" fits but the measure
     * reaching the last word does not, the first line is "aa bb " and lastBreak becomes 6; the
     * next pass is already at the last index and emits "cc".
     */
    private static Vector wrapText(final String text, final Font font, final int maxWidth) {
        // initialize our list
        final Vector lines = new Vector();

        // anything to wrap?
        if (text == null) {
            return lines;
        }
        boolean lastWord = true;
        int lastSpace;
        int lastBreak;
        int curIdx;
        int curWidth;

        // initialize our pointers
        curIdx = -1;
        lastBreak = 0;


        // process the text until the last line has been added
        while (lastWord) {
            do {
                // remember the last space that still fits
                lastSpace = curIdx;

                // reached the end of the text?
                if (curIdx == text.length() - 1) {
                    // this will be the last line
                    lastWord = false;
                    // Reaching the last index ends both loops, and the remainder from lastBreak is
                    // added as the final line.
                    break;
                }

                // find the next space
                curIdx = text.indexOf(' ', lastSpace + 1);

                // no more spaces?
                if (curIdx == -1) {
                    // With no space left the search jumps to the last index, so the final word
                    // still gets measured.
                    curIdx = text.length() - 1;
                }
                // temporary string width up to the current space
                curWidth = font.substringWidth(text, lastBreak, curIdx - lastBreak);
            } while (curWidth <= maxWidth);

            // add the line up to the last space that fits
            lines.addElement(text.substring(lastBreak, lastSpace + 1));

            // reset our search location
            lastBreak = lastSpace + 1;
        }

        // return our list of wrapped text
        return lines;
    }

    public static final Bitmap cropBitmap(Bitmap src, int offsetX, int offsetY, int width, int height) {
        int[] pixels = new int[width * height];
        // Copies the region starting at (offsetX, offsetY) into a tightly packed width * height
        // array, because the scan length equals the region width.
        src.image.getRGB(pixels, 0, width, offsetX, offsetY, width, height);

        if (offsetX + width > src.image.getWidth() ||
                offsetY + height > src.image.getHeight()) {
            System.out.println("Warning: attempting extract using (" + offsetX + "," +
                    offsetY + "," + width + "," + height + ") when image is " +
                    "(" + src.image.getWidth() + "," + src.image.getHeight() + ")");
        }

        return fromArgb(pixels, width, height, true);
    }

    public static Bitmap rotate90(final Bitmap bitmap) {
        // rebuild the image from its pixels, then rotate the copy
        final Bitmap bufferImage = fromArgb(getPixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), true);
        // TRANS_ROT90 turns the copy clockwise and swaps the dimensions, so 40 x 20 becomes 20 x
        // 40; rotate270 also swaps them, rotate180 keeps them.
        return new Bitmap(Image.createImage(bufferImage.image, 0, 0, bufferImage.image.getWidth(), bufferImage.image.getHeight(), Sprite.TRANS_ROT90));
    }

    public static Bitmap rotate180(final Bitmap bitmap) {
        final Bitmap bufferImage = fromArgb(getPixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), true);
        return new Bitmap(Image.createImage(bufferImage.image, 0, 0, bufferImage.image.getWidth(), bufferImage.image.getHeight(), Sprite.TRANS_ROT180));
    }

    public static Bitmap rotate270(final Bitmap bitmap) {
        final Bitmap bufferImage = fromArgb(getPixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), true);
        return new Bitmap(Image.createImage(bufferImage.image, 0, 0, bufferImage.image.getWidth(), bufferImage.image.getHeight(), Sprite.TRANS_ROT270));
    }

    public static Bitmap resize(final Bitmap bitmap, final int newWidth, final int newHeight) {
        // Always returns a new Bitmap; the source image is only read.
        return new Bitmap(resampleImage(bitmap.image, newWidth, newHeight));
    }

    /**
     * Nearest-neighbour resampling with whole steps plus a running remainder, in the manner of
     * Bresenham line drawing. newWidth and newHeight must be positive, since zero makes the
     * divisions throw ArithmeticException.
     */
    private static Image resampleImage(final Image image, final int newWidth, final int newHeight) {
        // allocate room for original pixels
        int[] oldPixels = new int[image.getHeight() * image.getWidth()];

        // grab all of them
        image.getRGB(oldPixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        // allocate room for new pixels
        int[] newPixels = new int[newWidth * newHeight];

        // do resampling
        int oldRow = 0;
        int oldCol = 0;
        // oldRowJump is a whole-row step expressed as an array offset, while the adjust values are
        // the remainders carried from step to step.
        int oldRowJump = (image.getHeight() / newHeight) * image.getWidth();
        int oldColJump = image.getWidth() / newWidth;
        int oldRowAdjust = image.getHeight() % newHeight;
        int oldColAdjust = image.getWidth() % newWidth;
        int whichPixel = 0;
        int rowSoFar = 0;
        for (int i = newHeight; i > 0; --i) {
            int colSoFar = 0;
            for (int j = newWidth; j > 0; --j) {
                newPixels[whichPixel++] = oldPixels[oldRow + oldCol];
                oldCol += oldColJump;
                // Shrinking 10 columns to 4 gives jump 2 and adjust 2, picking source columns 0,
                // 2, 5 and 7; enlarging 2 to 4 gives jump 0 and adjust 2, picking 0, 0, 1 and 1.
                colSoFar += oldColAdjust;
                if (colSoFar >= newWidth) {
                    colSoFar -= newWidth;
                    ++oldCol;
                }
            }
            oldRow += oldRowJump;
            rowSoFar += oldRowAdjust;
            if (rowSoFar >= newHeight) {
                rowSoFar -= newHeight;
                // A row carry adds one whole source row, just as a column carry adds one pixel.
                oldRow += image.getWidth();
            }
            // The column position and its remainder restart for each output row.
            oldCol = 0;
        }

        // turn RGB into a graphic
        return Image.createRGBImage(newPixels, newWidth, newHeight, true);
    }
}
