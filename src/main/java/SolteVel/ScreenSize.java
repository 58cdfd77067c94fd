package SolteVel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas size, measured once on a throw-away full-screen Canvas before GameScreen
 * loads; GameScreen treats any other size as an orientation change.
 */
public final class ScreenSize {

    public static int width;
    public static int height;

    static {
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        // Full-screen mode must be set before measuring, or the size leaves out the title and
        // soft-key areas.
        probe.setFullScreenMode(true);
        width = probe.getWidth();
        height = probe.getHeight();
    }
}
