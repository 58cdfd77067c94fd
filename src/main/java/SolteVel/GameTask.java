package SolteVel;

import java.util.TimerTask;

/**
 * One tick of the game: counts down the intro, then repaints, which is where GameScreen updates
 * and draws the play state.
 */
public final class GameTask extends TimerTask {

    private GameScreen screen;

    GameTask(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // The countdown runs first, so the repaint it requests draws the updated intro.
        screen.updateIntro();
        screen.repaint();
    }
}
