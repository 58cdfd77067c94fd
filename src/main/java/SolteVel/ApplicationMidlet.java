package SolteVel;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: one full-screen GameScreen that opens on its menu.
 */
public final class ApplicationMidlet extends MIDlet {

    private GameScreen gameScreen;

    protected final void startApp() {
        // startApp runs again on resume, which keeps the screen and its state.
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
            StartMenuScreen();
        }
        // Set on every start, so a resume shows the same screen again.
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    public final void StartMenuScreen() {
        // This only switches the mode. The screen stays current and keeps any game state until
        // StartGameScreen resets it.
        GameScreen.currentMode = GameScreen.menuMode;
    }

    /**
     * A new game; the OK button shows so that a touch player sees where to tap to jump.
     */
    public final void StartGameScreen() {
        gameScreen.reset();
        GameScreen.showOk = true;
    }

    public final void ExitApplication() {
        // The host then lets the MIDlet go, which also ends the game's timer.
        notifyDestroyed();
    }
}
