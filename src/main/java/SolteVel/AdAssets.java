package SolteVel;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad network, which is not rebuilt here: blank banners 50 px high, the strip
 * that GameScreen leaves for ads, and links that point at this machine. levelMap is the game's
 * own level.
 */
public final class AdAssets {

    /**
     * The banners take ScreenSize.width, so loading this class measures the screen first.
     */
    public static Image topAdImage = Image.createImage(ScreenSize.width, 50);
    public static Image bottomAdImage = Image.createImage(ScreenSize.width, 50);
    public static int adOffset = 0;
    public static String topAdUrl = "http://localhost/ad/top";
    public static String bottomAdUrl = "http://localhost/ad/bottom";

    // 1 is a danger tile and 2 a danger1 tile. GameScreen draws row 499 lowest and scrolls the map
    // down, so the rows meet the actor from 499 upwards: a hazard every fifth row from row 485,
    // on alternate walls, the kind changing every second hazard.
    public static int[][] levelMap = new int[500][8];

    static {
        for (int row = 485; row >= 0; row -= 5) {
            // Row 485 (odd) puts a danger at column 6, row 480 one at column 1; rows 475 and 470
            // get danger1 tiles, as 47 % 2 is 1.
            levelMap[row][row % 2 == 0 ? 1 : 6] = 1 + row / 10 % 2;
        }
    }
}
