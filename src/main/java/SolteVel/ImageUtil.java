package SolteVel;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

    // The back button, which GameScreen draws in the bottom-right corner.
    public static Image backImage;

    static {
        try {
            backImage = Image.createImage("/res/item/decorator/back.png");
        } catch (IOException e) {
            // On failure backImage stays null.
            e.printStackTrace();
        }
    }

    /**
     * Scales the image to exactly width by height, nearest pixel, alpha kept; sprite sheets rely on
     * the exact width to cut their frames.
     */
    public static Image resize(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Integer division floors. For example, a source 100 high scaled to 50 gives y = 10
            // source row 20. The row is multiplied by sourceWidth to give the offset of its first
            // pixel.
            int sourceRow = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                // x < width keeps x * sourceWidth / width below sourceWidth, so the index stays
                // inside the row.
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
