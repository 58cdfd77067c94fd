package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for MicroEmulator 2.0.4's Sprite, whose pixel-level collidesWith reads a frame past the
 * image for any frame but 0 of a one-row sheet. Only the members that GameScreen calls are here;
 * position, size and visibility come from MicroEmulator's Layer. Frames are not transformed.
 */
public class Sprite extends Layer {

    private Image image;
    private int frame = 0;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
    }

    public void setFrame(int frame) {
        // Any frame number is accepted here; MIDP's Sprite throws IndexOutOfBoundsException for a
        // frame outside its sequence.
        this.frame = frame;
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frameX(), frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * True when both sprites are visible and their frames overlap; with pixelLevel the overlap must
     * also hold a pixel that is opaque in both frames.
     */
    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        if (!isVisible() || !s.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), s.getX());
        int top = Math.max(getY(), s.getY());
        int w = Math.min(getX() + getWidth(), s.getX() + s.getWidth()) - left;
        int h = Math.min(getY() + getHeight(), s.getY() + s.getHeight()) - top;
        if (w <= 0 || h <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = new int[w * h];
        int[] theirs = new int[w * h];
        image.getRGB(mine, 0, w, frameX() + left - getX(), frameY() + top - getY(), w, h);
        s.image.getRGB(theirs, 0, w, s.frameX() + left - s.getX(), s.frameY() + top - s.getY(), w, h);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    // Frames run left to right, then top to bottom, over the sheet.
    private int frameX() {
        return frame % (image.getWidth() / getWidth()) * getWidth();
    }

    private int frameY() {
        return frame / (image.getWidth() / getWidth()) * getHeight();
    }
}
