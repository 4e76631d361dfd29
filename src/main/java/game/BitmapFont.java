package game;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.FrameImage;

import javax.microedition.lcdui.Graphics;

// a font drawn from a sprite sheet with one sprite per printable ASCII character, from ' ' to '~'
public final class BitmapFont {
    private final FrameImage[] glyphs;

    public BitmapFont(String path) {
        glyphs = FrameImage.loadSprites(path);
    }

    private FrameImage glyph(char c) {
        int i = c - ' ';
        return i >= 0 && i < glyphs.length ? glyphs[i] : glyphs[0];
    }

    public final void drawString(String text, Graphics g, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            FrameImage f = glyph(text.charAt(i));
            Bitmap.drawBitmap(g, f.texture, x, y);
            x += f.texture.getWidth() + 1;
        }
    }

    public final int getStringWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += glyph(text.charAt(i)).texture.getWidth() + 1;
        }
        return width;
    }

    public final int getHeight() {
        return glyphs[0].texture.getHeight();
    }
}
