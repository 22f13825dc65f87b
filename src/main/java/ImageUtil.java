import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {

    /** A copy of the image resized to w by h, nearest pixel, keeping transparency. */
    public static Image scale(Image source, int w, int h) {
        if (w <= 0 || h <= 0) {
            return Image.createImage(1, 1);
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        int[] in = new int[sw * sh];
        source.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[row + x * sw / w];
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    /**
     * Fills the rectangle with a gradient from color1 to color2, across when horizontal, else
     * from top to bottom. A colour of -1 is white.
     */
    public static void fillBevel(Graphics g, int color1, int color2, int x, int y, int w, int h, boolean horizontal) {
        int steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            int r = mix(color1 >> 16, color2 >> 16, i, steps);
            int gr = mix(color1 >> 8, color2 >> 8, i, steps);
            int b = mix(color1, color2, i, steps);
            g.setColor(r, gr, b);
            if (horizontal) {
                g.fillRect(x + i, y, 1, h);
            } else {
                g.fillRect(x, y + i, w, 1);
            }
        }
    }

    private static int mix(int from, int to, int step, int steps) {
        from &= 0xff;
        to &= 0xff;
        return steps <= 1 ? from : from + (to - from) * step / (steps - 1);
    }
}
