import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text as images: one Image per character, the glyphs prepared once from the
 * device's default Font, light on a transparent background. Each glyph is at
 * least 9 pixels wide, so that with the callers' 1-pixel gap a character takes
 * about the 10 pixels they centre text by.
 */
final class FontUtil {
	private static Image[] glyphs;

	FontUtil() {
		Font font = Font.getDefaultFont();
		int h = font.getHeight();
		glyphs = new Image[127];
		for (char c = ' '; c < 127; c++) {
			int w = Math.max(9, font.charWidth(c));
			Image glyph = Image.createImage(w, h);
			Graphics g = glyph.getGraphics();
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, w, h);
			g.setColor(255, 255, 255);
			g.setFont(font);
			g.drawChar(c, w / 2, 0, Graphics.TOP | Graphics.HCENTER);
			int[] rgb = new int[w * h];
			glyph.getRGB(rgb, 0, w, 0, 0, w, h);
			// the brightness of each pixel becomes its opacity
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = (rgb[i] & 0xFF) << 24 | 0xFFFFFF;
			}
			glyphs[c] = Image.createRGBImage(rgb, w, h, true);
		}
	}

	/**
	 * One image per character of the text; a character without a glyph shows as '?'.
	 */
	static Image[] textImages(String text) {
		Image[] images = new Image[text.length()];
		for (int i = 0; i < images.length; i++) {
			char c = text.charAt(i);
			images[i] = glyphs[c >= ' ' && c < 127 ? c : '?'];
		}
		return images;
	}
}
