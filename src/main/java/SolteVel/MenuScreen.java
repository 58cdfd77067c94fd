package SolteVel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menu that GameScreen draws in menu mode: Play starts a new game, Exit ends the MIDlet.
 */
public final class MenuScreen {

    private static String[] items = {"Play", "Exit"};
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private ApplicationMidlet midlet;
    private int focus = 0;
    private int width;
    private int height;

    MenuScreen(ApplicationMidlet mi) {
        midlet = mi;
    }

    /**
     * The first argument is kept as the width and the second as the height, whatever their names
     * say.
     */
    public final void setDimensions(int min, int max) {
        width = min;
        height = max;
    }

    // Items are rows two font heights high, stacked around mid-screen.
    private int itemHeight() {
        return font.getHeight() * 2;
    }

    private int top() {
        // For example, a height of 320 and a font 20 high give rows 40 high, so two items start at
        // 160 - 40 = 120.
        return height / 2 - items.length * itemHeight() / 2;
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        for (int i = 0; i < items.length; i++) {
            if (i == focus) {
                g.setColor(246, 234, 46);
            } else {
                g.setColor(255, 255, 255);
            }
            // The text starts half a font height below the row's top, which centres it in a row
            // two font heights high.
            g.drawString(items[i], width / 2, top() + i * itemHeight() + font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Up and down move the focus, wrapping at both ends; select chooses the focused item; other
     * keys are ignored.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: {
                // Adding items.length keeps the remainder non-negative, so up from item 0 gives
                // the last item.
                focus = (focus + items.length - 1) % items.length;
                break;
            }
            case -2: {
                focus = (focus + 1) % items.length;
                break;
            }
            case -5: {
                choose(focus);
                break;
            }
        }
    }

    public final void pointerReleased(int px, int py) {
        if (py >= top() && py < top() + items.length * itemHeight()) {
            // Only the y position counts; a tap anywhere across a row picks it.
            focus = (py - top()) / itemHeight();
            choose(focus);
        }
    }

    private void choose(int item) {
        // Any item but 0 exits.
        if (item == 0) {
            midlet.StartGameScreen();
        } else {
            midlet.ExitApplication();
        }
    }
}
