/*
 * Runs a one-button climbing game on a full-screen MIDP canvas. The constructor scales every image
 * to fixed fractions of the startup screen size, prepares a looping music player and a one-shot
 * death-sound player, and schedules a GameTask every 100 ms. paint both draws and advances the
 * game: it scrolls the background, walks a 500 by 8 hazard grid with collision tests, moves a
 * sliding bar, applies jump steps and plays the death sequence. The key and pointer handlers only
 * set shared flags (playing, paused, soundEnabled, jumpRequested) and menuIndex, which paint reads
 * on the next frame. The grid exists only after reset has run, and updateIntro must reach 30 calls
 * before play frames are drawn.
 */
package SolteVel;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Much of the game state is static, so it is shared by every GameScreen instance and survives a
 * new instance until reset overwrites it.
 */
public final class GameScreen extends Canvas {

    private ApplicationMidlet midlet;
    private Timer timer;
    /**
     * Both sizes are read once when the class loads, so every layout figure below assumes the
     * screen never changes size; sizeChanged enforces that.
     */
    private static int screenWidth = ScreenSize.width;
    private static int screenHeight = ScreenSize.height;
    private Image scoreImage;
    private Image actor1Image;
    private Image dangerImage;
    private Image barImage;
    private Image bar1Image;
    private Image danger1Image;
    private Image soundImage;
    private Image tileImage;
    private Image gameOverImage;
    private Image pauseImage;
    private Image okImage;
    private static Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * The actor position is kept outside the sprite and copied into actorSprite just before each
     * draw, so the motion code can move it freely within a frame.
     */
    private static int actorX;
    private static int actorY;
    /**
     * Selects the sound icon frame: 0 while sound is on, 1 while muted. Each toggle changes it
     * together with soundEnabled.
     */
    private int soundFrame = 0;
    /**
     * Focus slot for the up and down keys: 0 is the top ad strip, menuCount is the game itself,
     * and menuCount + 1 is the bottom ad strip.
     */
    private int menuIndex = 1;
    private int minDimension = 0;
    private int maxDimension = 0;
    /**
     * Counts the first seven death frames, in which the death sprite stays where the actor was
     * hit.
     */
    private int dieFrames = 0;
    /**
     * Counts the next thirty death frames (fall, then game-over image); when it reaches 30,
     * gameOver is raised.
     */
    private int deathCounter = 0;
    private int menuCount = 1;
    private int score = 0;
    private Image backgroundImage;
    private Image readyImage;
    /**
     * Two references to the same image, drawn one above the other and shifted together, so the
     * scrolling background never shows a gap.
     */
    private Image[] backgroundImages = new Image[2];
    private static boolean barDropping = false;
    private static boolean moving = false;
    private static boolean dead = false;
    private static boolean descending = false;
    private static boolean soundEnabled = true;
    private static boolean orientationOk = true;
    private static boolean gameWon = false;
    private static boolean gameOver = false;
    /**
     * Screen modes compared with currentMode; paint draws only game mode and menu mode.
     */
    public static int gameMode = 1;
    private static int helpMode = 2;
    public static int menuMode = 3;
    private static int bestScore = 0;
    public static int currentMode = gameMode;
    /**
     * Top of the upper background copy. It runs from -screenHeight up to just past 0 and then
     * jumps back.
     */
    private static int backgroundY = 0;
    /**
     * Index 0 is the top ad strip and index 1 the bottom one. The constructor uses them to set the
     * menuIndex wrap range.
     */
    private static boolean[] adVisible = {true, true};
    private int minMenuIndex;
    private int maxMenuIndex;
    private int fadeOffset;
    /**
     * During the map walk rowY holds the top of the row being drawn; mapStartY is where row 499,
     * the bottom row, is drawn.
     */
    private int rowY = 0;
    private int scrollOffset = 0;
    private int mapStartY = 0;
    private int column = 0;
    private int row = 0;
    private Sprite barSprite;
    private Sprite bar1Sprite;
    public Sprite actor1Sprite;
    private Sprite dangerSprite;
    private Sprite danger1Sprite;
    private Sprite soundSprite;
    private Sprite actorSprite;
    private Sprite tileSprite;
    private boolean introShowing = true;
    /**
     * Set by the jump key or a tap on the ok area; the jump code clears it when the actor reaches
     * a side wall.
     */
    private static boolean jumpRequested = false;
    public static boolean playing = false;
    private static boolean jumpLocked = false;
    public static boolean paused = false;
    private int introTicks = 0;
    /**
     * Jump directions in degrees: 20 moves up and to the right, 160 up and to the left. The jump
     * code swaps in 10 and 170 near the top of the screen.
     */
    private double jumpAngle = 20.0;
    private double jumpAngleAlt = 160.0;
    private Image actorImage;
    public static boolean showOk = false;
    /**
     * Raised once the first bar has dropped off screen. From then on the bar rises and falls with
     * the actor's motion.
     */
    private static boolean verticalMoving = false;
    /**
     * Raised when the actor first touches the bar, and it starts the grace count. delayDone
     * becomes 1 when that count ends.
     */
    private static boolean collisionPending = false;
    private static boolean hitFlag = false;
    private static boolean bar1Active = false;
    private static boolean goingDown = false;
    private static boolean goingUp = false;
    private int pauseCounter = 0;
    private int delayDone = 0;

    /**
     * Builds every resource up front, so play frames do no loading. The menu, the players and the
     * timer all exist once the constructor returns.
     */
    GameScreen(ApplicationMidlet mi) {
        
        setFullScreenMode(true);
        midlet = mi;

        // minDimension and maxDimension are passed to the menu only, which gets the same values in
        // portrait and landscape.
        if(screenWidth < screenHeight){
            minDimension = screenWidth;
            maxDimension = screenHeight;
        }else{
            minDimension = screenHeight;
            maxDimension = screenWidth;
        }

        menu = new MenuScreen(midlet);
        // The stored best is read back, so a restarted game saves only a score that beats it.
        bestScore = Integer.parseInt(ScoreStore.load("MAXscore", "0"));

        // Each image is scaled to a fraction of the startup screen. For example, a bar image at
        // 0.059375 of a 320-pixel-high screen is 19 pixels tall.
        try {
            
            this.backgroundImage = ImageUtil.resize(Image.createImage("/res/item/background/bg1.png"), screenWidth, screenHeight);
            
            this.scoreImage = ImageUtil.resize(Image.createImage("/res/item/background/score.png"), screenWidth, screenHeight);
            
            backgroundImages[0] = backgroundImage;
            backgroundImages[1] = backgroundImage;
            
            this.barImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/bar.png"), screenWidth, (int)(0.059375 * screenHeight));
            
            this.bar1Image = ImageUtil.resize(Image.createImage("/res/item/gameobject/bar1.png"), screenWidth, (int)(0.078125 * screenHeight));
            
            this.readyImage = ImageUtil.resize(Image.createImage("/res/item/decorator/ready.png"), (int)(0.8333333333333334 * screenWidth), (int)(0.55625 * screenHeight));
            
            this.dangerImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/danger.png"), (int)(0.09166666666666666 * screenWidth), (int)(0.08125 * screenHeight));
            
            this.danger1Image = ImageUtil.resize(Image.createImage("/res/item/gameobject/danger1.png"), (int)(0.09166666666666666 * screenWidth), (int)(0.08125 * screenHeight));
            
            ImageUtil.resize(Image.createImage("/res/item/decorator/youdie.png"), (int)(0.8333333333333334 * screenWidth), (int)(0.25 * screenHeight));
            
            this.pauseImage = ImageUtil.resize(Image.createImage("/res/item/decorator/pause.png"), (int)(0.8333333333333334 * screenWidth), (int)(0.25 * screenHeight));
            
            this.okImage = ImageUtil.resize(Image.createImage("/res/item/decorator/ok.png"), (int)(0.15416666666666667 * screenWidth), (int)(0.115625 * screenHeight));
            
            ImageUtil.resize(Image.createImage("/res/item/decorator/win.png"), (int)(0.8333333333333334 * screenWidth), (int)(0.25 * screenHeight));
            
            this.gameOverImage = ImageUtil.resize(Image.createImage("/res/item/decorator/gameover.png"), (int)(0.8333333333333334 * screenWidth), (int)(0.25 * screenHeight));
        }catch(IOException e){
            e.printStackTrace();
        }
        
        // Whole-image sprites with a single frame. They are repositioned for every grid cell and
        // bar draw.
        dangerSprite = new Sprite(dangerImage);
        danger1Sprite = new Sprite(danger1Image);
        barSprite = new Sprite(barImage);
        bar1Sprite = new Sprite(bar1Image);
        
        // The actor and tile sprites must exist before reset, which reads their sizes to place the
        // actor.
        initActorSprite();
        initActor1Sprite();
        initSoundSprite();
        initTileSprite();
        
        
        menu.setDimensions(minDimension, maxDimension);
        
        try{
            // Each player is created from a bundled WAV stream, then realized and prefetched here,
            // so a later start() has no loading to do during play.
            this.bgMusicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgMusic.wav"), "audio/x-wav");
        }catch (IOException ex){
            ex.printStackTrace();
        }catch (MediaException ex){
            ex.printStackTrace();
        }

        // A loop count of -1 makes the music repeat without end.
        bgMusicPlayer.setLoopCount(-1);
        try{
             bgMusicPlayer.realize();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
        
        try{
             bgMusicPlayer.prefetch();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
        
        try{
            this.dieSoundPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/die.wav"), "audio/x-wav");
        }catch (IOException ex){
            ex.printStackTrace();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
        
        // The death sound plays once per start().
        dieSoundPlayer.setLoopCount(1);
        
        try{
            dieSoundPlayer.realize();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
        
        try{
            dieSoundPlayer.prefetch();
        }catch (MediaException ex){
            ex.printStackTrace();
        }

        // A single timer drives the game. GameTask receives this screen and first runs after 100
        // ms, then every 100 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new GameTask(this), 100L, 100L);
        }

        // With both ad strips visible, menuIndex wraps within 0..2. Hiding a strip removes its
        // slot from the range.
        if(adVisible[0]){
            minMenuIndex = 0;
        }else {
            minMenuIndex = 1;
        }

        if(adVisible[1]){
            maxMenuIndex = menuCount + 1;
        }else {
            maxMenuIndex = menuCount;
        }
    }

    /**
     * Returns every field a run changes to its starting value and rebuilds the hazard grid. It
     * must run before play begins, because paint reads level while playing.
     */
    public final void reset() {

        rowY = 0;
        scrollOffset = 0;
        dieFrames = 0;
        column = 0;
        showOk = false;
        row = 0;
        bgOffset = 0;
        // Bar starts just below mid-screen. For example, on a 320-pixel screen with a 25-pixel
        // second bar, barY = 160 + 12 = 172.
        barY = screenHeight / 2 + bar1Sprite.getHeight() / 2;
        // The upper background copy starts a full screen above, so the two copies cover
        // -screenHeight..screenHeight.
        backgroundY = -screenHeight;
        hitFlag = false;
        actorFrame = 2;
        goingDown = false;
        goingUp = false;
        soundFrame = 0;
        jumpRequested = false;
        soundEnabled = true;
        introTicks = 0;
        fadeOffset = 200;
        collisionPending = false;
        bar1Active = false;
        pauseCounter = 0;
        delayDone = 0;
        verticalMoving = false;
        jumpAngle = 20.0;
        jumpAngleAlt = 160.0;
        moving = false;
        menuIndex = 1;
        minDimension = 0;
        maxDimension = 0;
        menuCount = 1;
        score = 0;
        // The same tile-height-thirds margin is the left wall of the jump code, so the actor
        // starts against that wall.
        actorX = tileSprite.getHeight() / 3;
        // Places the actor's feet on top of the bottom ad band. For example, 320 - 50 - 48 = 222
        // for a 50-pixel band and a 48-pixel actor.
        actorY = screenHeight - AdAssets.bottomAdImage.getHeight() - actorSprite.getHeight();
        descending = false;
        jumpLocked = false;
        introShowing = true;
        playing = false;
        
        mapStartY = 0;
        rowY = mapStartY;
        currentMode = gameMode;
        gameWon = false;
        gameOver = false;
        actorSprite.setVisible(true);
        dead = false;
        deathCounter = 0;
        barDropping = false;
        paused = false;

        // Fills a fresh [row][column] grid from AdAssets.levelMap cell by cell. Value 1 places the
        // first hazard and value 2 the second.
        level = new int[500][8];

        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 500; r++) {
                level[r][c] = AdAssets.levelMap[r][c];
            }
        }
    }

    /**
     * Any size other than the startup size clears orientationOk. paint and the key handlers then
     * refuse to run the game until the size is back.
     */
    protected final void sizeChanged(int w, int h) {
        if ((w == ScreenSize.width) && (h == ScreenSize.height)) {
            orientationOk = true;
        } else {
            orientationOk = false;
        }
    }

    /**
     * The sound icon sheet holds two equal frames side by side. For example, 25-pixel frames give
     * a 50-pixel sheet, and the Sprite cuts it back into two 25-pixel frames.
     */
    private void initSoundSprite() {
        
        int frameWidth = (int)(0.10416666666666669 * screenWidth);
        int sheetWidth = frameWidth * 2;
        int sheetHeight = (int)(0.078125 * screenHeight);
        
        try{
            this.soundImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/sound.png"), sheetWidth, sheetHeight);
        }catch (IOException e){
            e.printStackTrace();
        }
        
        soundSprite = new Sprite(soundImage, soundImage.getWidth() / 2, soundImage.getHeight());
    }

    /**
     * Four-frame sheet for the actor after a hit. The death sequence in paint draws it in place of
     * actorSprite.
     */
    private void initActor1Sprite() {
        
        int frameWidth = (int)(0.15 * screenWidth);
        int sheetWidth = frameWidth * 4;
        int sheetHeight = (int)(0.11875 * screenHeight);
        
        try{
            this.actor1Image = ImageUtil.resize(Image.createImage("/res/item/gameobject/actor1.png"), sheetWidth, sheetHeight);
        }catch (IOException e){
            e.printStackTrace();
        }
        
        actor1Sprite = new Sprite(actor1Image, actor1Image.getWidth() / 4, actor1Image.getHeight());
    }

    /**
     * Six-frame actor sheet. Play uses frame 2 for jumps to the right and frame 3 for jumps to the
     * left.
     */
    private void initActorSprite() {
        
        int frameWidth = (int)(0.15 * screenWidth);
        int sheetWidth = frameWidth * 6;
        int sheetHeight = (int)(0.15 * screenHeight);
        
        try{
            actorImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/actor.png"), sheetWidth, sheetHeight);
        }catch (IOException e){
            e.printStackTrace();
        }
        
        actorSprite = new Sprite(actorImage, actorImage.getWidth() / 6, actorImage.getHeight());
    }

    /**
     * Thirteen-frame sheet that paint never draws. Its frame width and height serve as the grid
     * cell size and as jump margins.
     */
    private void initTileSprite() {
        
        int frameWidth = (int)(0.125 * screenWidth);
        int sheetWidth = frameWidth * 13;
        int sheetHeight = (int)(0.09375 * screenHeight);
        
        try{
            this.tileImage = ImageUtil.resize(Image.createImage("/res/item/gameobject/sprite.png"), sheetWidth, sheetHeight);
        }catch (IOException e){
            e.printStackTrace();
        }
        
        tileSprite = new Sprite(tileImage, tileImage.getWidth() / 13, tileImage.getHeight());
    }
    
    /**
     * Failures on the players below are printed and ignored, so sound errors never stop the game.
     */
    private void startMusic(){
        try{
            bgMusicPlayer.start();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
    }

    private void stopMusic(){
        try{
            bgMusicPlayer.stop();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
    }

    private void startDieSound(){
        try{
            dieSoundPlayer.start();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
    }

    private void stopDieSound(){
        try{
            dieSoundPlayer.stop();
        }catch (MediaException ex){
            ex.printStackTrace();
        }
    }

    /**
     * When the platform hides the canvas, all audio stops and the game pauses. A later tap in the
     * play area resumes it.
     */
    protected final void hideNotify() {
        super.hideNotify();
        stopMusic();
        stopDieSound();
        paused = true;
        playing = false;
    }

    /**
     * Each call draws one frame and also moves the game forward one step while playing. How often
     * the game advances therefore depends on how often the canvas is repainted.
     */
    protected final void paint(Graphics g) {
        // With the wrong orientation only a notice is drawn, and clearing playing stops game steps
        // until the size is restored.
        if (!orientationOk) {
            playing = false;
            
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", getWidth() / 2, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString("is not supported", getWidth() / 2, 75, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Please switch back to", getWidth() / 2, 95, Graphics.TOP | Graphics.HCENTER);
            g.drawString("previous screen orientation", getWidth() / 2, 115, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        
        g.setColor(25, 25, 25);
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        // The clip uses the startup size, not getWidth/getHeight, matching the layout math below.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        
        if (currentMode == gameMode) {
            
            if (introShowing) {
                g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(readyImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            
            if (playing) {
                
                // The background scrolls by a third of the hazard width per moving frame. For
                // example, with a 22-pixel hazard the step is 7, so from -320 it passes 0 after 46
                // frames and resets.
                g.drawImage(backgroundImages[0], 0, backgroundY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(backgroundImages[1], 0, backgroundY + screenHeight, Graphics.TOP | Graphics.LEFT);
                
                this.soundSprite.setFrame(this.soundFrame);
                // The sound icon sits at the right edge, just below a band as tall as the ad image
                // plus adOffset.
                this.soundSprite.setPosition(screenWidth - this.soundSprite.getWidth(), AdAssets.bottomAdImage.getHeight() + AdAssets.adOffset);
                this.soundSprite.paint(g);

                if (moving) {
                    // The score counts moving frames, one point per frame, and is shown with an
                    // "m" suffix.
                    score = score + 1;

                    if (backgroundY > 0) {
                        backgroundY = -screenHeight;
                    } else {
                        backgroundY = backgroundY + (this.dangerSprite.getWidth() / 3);
                    }
                }
                // start() is called on every play frame while sound is enabled and the intro has
                // ended, which keeps the music running after a pause.
                if (!introShowing && soundEnabled) {
                    startMusic();
                }

                // Walks the grid from row 499 upward. Each row is drawn one tile height above the
                // last, so most rows sit above the screen until mapStartY grows. Columns run 7
                // down to 0 while x grows from 0, so column 7 appears at the left edge.
                columnX = 0;
                rowY = mapStartY;
                row = 499;

                while (row >= 0) {
                    for (column = 7; column >= 0; --column) {
                      if (level[row][column] == 1) {
                            this.dangerSprite.setFrame(0);
                            this.dangerSprite.setPosition(columnX, rowY);
                            this.dangerSprite.paint(g);
                            
                            // Pixel-level collision is tested right after each hazard is
                            // positioned. A hit kills the actor, stops scrolling and raises
                            // hitFlag for the bar.
                            if (actorSprite.collidesWith(dangerSprite, true)) {
                                dead = true;
                                moving = false;
                                hitFlag = true;
                                
                                if (soundEnabled) {
                                    startDieSound();
                                }
                            }
                        }
                      if (level[row][column] == 2) {
                            danger1Sprite.setFrame(0);
                            danger1Sprite.setPosition(columnX, rowY);
                            danger1Sprite.paint(g);
                            
                            if (actorSprite.collidesWith(danger1Sprite, true)) {
                                if (soundEnabled) {
                                    startDieSound();
                                }
                                dead = true;
                                moving = false;
                                hitFlag = true;
                            }
                        }

                        // Tile width comes from tileSprite's frame width, which is 0.125 of
                        // the screen, so the 8 columns span exactly the screen width (8 x 0.125 =
                        // 1).
                        columnX += tileSprite.getWidth();
                    }
                    rowY -= tileSprite.getHeight();
                    columnX = 0;
                    --row;
                }

                // The map scrolls down 10 pixels per moving frame.
                if (moving) {
                    mapStartY = mapStartY + 10;
                }
                // After the walk, rowY is mapStartY minus 500 tile heights, so this fires only
                // when the whole map has scrolled past. For example, with 30-pixel tiles that is
                // mapStartY above 15100; the map then restarts from the bottom.
                if (rowY > 100) {
                    level = AdAssets.levelMap;
                    
                    columnX = 0;
                    mapStartY = 0;
                    rowY = mapStartY;
                    row = 499;
                    column = 7;
                }

                // The first bar is drawn until the actor touches it; after that the second bar
                // image is drawn at the same y.
                if (!bar1Active) {
                    barSprite.setFrame(0);
                    barSprite.setPosition(0, barY);
                    barSprite.paint(g);
                } else {
                    bar1Sprite.setFrame(0);
                    bar1Sprite.setPosition(0, barY);
                    bar1Sprite.paint(g);
                }

                // Touching the first bar switches to the second bar, starts its drop and starts
                // the grace count.
                if (actorSprite.collidesWith(barSprite, true)) {
                    bar1Active = true;
                    barDropping = true;
                    collisionPending = true;
                }
                
                // The second bar kills only once delayDone is 1, which the grace count below sets.
                if (actorSprite.collidesWith(bar1Sprite, true) && delayDone == 1) {
                    dead = true;
                    hitFlag = true;
                    if (soundEnabled) {
                        startDieSound();
                    }
                }
                
                // wait 20 frames after touching the bar before the second bar becomes deadly
                if(collisionPending){
                    if (pauseCounter < 20){
                        pauseCounter++;
                    }
                    else{
                        collisionPending = false;
                        delayDone = 1;
                        pauseCounter = 0;
                        stopDieSound();
                    }
                }

                // In this phase the bar climbs a fifth of its height per frame while the actor
                // descends, down to mid-screen plus its height. While the actor jumps it is pushed
                // down a full height per frame until it reaches the screen bottom. For example,
                // with a 25-pixel bar that is 5 up or 25 down.
                if(verticalMoving){
                    
                    System.out.println("in updown in up down ........");
                    if(goingDown && !goingUp){
                        if(barY > (screenHeight / 2 + bar1Sprite.getHeight())){
                            barY = barY - (bar1Sprite.getHeight() / 5);
                        }
                    }

                    if(goingUp && !goingDown){
                        if(barY < screenHeight){
                            barY = barY + bar1Sprite.getHeight();
                        }else{
                            goingDown = false;
                        }
                    }
                }

                // After any fatal hit, the bar moves up a full bar height on every remaining
                // frame.
                if(hitFlag){
                    barY = barY - bar1Sprite.getHeight();
                }

                // Above the top quarter of the screen, jumps flatten to 10 and 170 degrees.
                if(actorY < screenHeight / 4 + actorSprite.getHeight() / 3){
                    jumpAngle = 10;
                    jumpAngleAlt = 170;
                }
                else{
                    jumpAngle = 20;
                    jumpAngleAlt = 160;
                }

                // Each jump frame moves the actor screenHeight/20 pixels along the jump angle
                // (0.0174532925 converts degrees to radians). For example, on a 320-pixel screen
                // at 20 degrees: cos gives 15 right, sin gives 5 up. At 10 degrees the move is 15
                // right and 2 up.
                if (jumpRequested){
                    if (actorFrame == 2){
                        if (actorX < screenWidth - actorSprite.getWidth() - tileSprite.getHeight() / 3 - barSprite.getHeight() / 2 && actorY > actorY - actorSprite.getHeight()){
                            velocityX = (int) (Math.cos(jumpAngle * 0.0174532925) * screenHeight / 20);
                            velocityY = -(int) (Math.sin(jumpAngle * 0.0174532925) * screenHeight / 20);
                            actorX = actorX + velocityX;
                            actorY = actorY + velocityY;
                            moving = true;
                            System.out.println("value of y" + actorY);
                            goingUp = true;
                            goingDown = false;
                        }
                        else{
                            // At the right wall the actor turns to frame 3, stops and starts
                            // descending. The next jump then goes left.
                            actorFrame = 3;
                            descending = true;
                            moving = false;
                            jumpRequested = false;
                            goingUp = false;
                            goingDown = true;
                        }
                    } else {
                        if (actorFrame == 3){
                            if (actorX > tileSprite.getHeight() / 3 && actorY > actorY - actorSprite.getHeight()){
                                velocityX = (int) (Math.cos(jumpAngleAlt * 0.0174532925) * screenHeight / 20.0);
                                velocityY = -(int) (Math.sin(jumpAngleAlt * 0.0174532925) * screenHeight / 20);
                                actorX = actorX + velocityX;
                                actorY = actorY + velocityY;
                                moving = true;
                                goingUp = true;
                                goingDown = false;
                            }
                            else {
                                // At the left wall, which is the reset start x, the actor turns
                                // back to frame 2 and descends.
                                actorFrame = 2;
                                moving = false;
                                descending = true;
                                jumpRequested = false;
                                goingUp = false;
                                goingDown = true;
                            }
                        }
                    }
                }
                // The bar falls a full second-bar height per frame until it passes screenHeight
                // plus half its height. Then the rising and falling phase starts.
                if (barDropping) {
                    
                    if (barY < screenHeight + bar1Sprite.getHeight() / 2) {
                        barY = barY + bar1Sprite.getHeight();
                    } else {
                        barDropping = false;
                        verticalMoving = true;
                    }
                }

                g.setFont(largeFont);
                g.setColor(255, 255, 255);
                
                g.drawString(score + " m", screenWidth / 2 - smallFont.getHeight(), 50 - AdAssets.adOffset, Graphics.TOP | Graphics.LEFT);
                
                // Death runs in three stages. First, 7 frames with the death sprite at the hit
                // point. Next, up to 30 frames with it centered and falling one actor height per
                // frame, showing the game-over image once it is off screen. For example, from y
                // 150 with a 48-pixel actor it falls off in 4 frames (150, 198, 246, 294, then
                // 342). After 30 frames gameOver is set.
                if (dead) {

                    if (dieFrames < 7) {
                        
                        actorSprite.setVisible(false);
                        actor1Sprite.setPosition(actorX, actorY);
                        actor1Sprite.paint(g);
                        descending = false;
                        moving = false;
                        ++dieFrames;
                    } else {

                        if (deathCounter < 30) {
                            
                            ++deathCounter;
                            actorX = screenWidth / 2 - actorSprite.getWidth();
                            
                            if (actorY < screenHeight) {
                                actor1Sprite.setPosition(actorX, actorY);
                                actor1Sprite.paint(g);
                                actorY = actorY + actorSprite.getHeight();
                            } else {

                                fadeOffset = fadeOffset - 7;
                                g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
                            }
                        } else {
                            gameOver = true;
                            dead = false;
                        }
                    }
                }

                // While descending, the actor sinks a third of its height per frame until it is
                // within that step of its floor. For example, a 48-pixel actor moves 16 pixels per
                // frame.
                if (descending) {
                    if (actorY < screenHeight - AdAssets.bottomAdImage.getHeight() - actorSprite.getHeight() - actorSprite.getHeight() / 3) {
                        actorY = actorY + actorSprite.getHeight() / 3;
                    }

                }

                if(showOk){
                    g.drawImage(okImage, screenWidth / 2 - okImage.getWidth() / 2, screenHeight - AdAssets.bottomAdImage.getHeight() - okImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }

                // The actor is drawn after the map and bars, so it always appears on top of them.
                actorSprite.setFrame(actorFrame);
                actorSprite.setPosition(actorX, actorY);
                actorSprite.paint(g);
            }
            
            // The pause overlay covers the play frame. It shows the pause image only while the
            // game is not over.
            if (paused) {
                g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                if (!gameOver) {
                    g.drawImage(pauseImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            
            // Runs on every frame after game over. The best score is saved only when it is beaten,
            // so it is written once per record. menuIndex 0 moves focus to the top ad strip.
            if (gameOver) {
                
                playing = false;
                
                if (score > bestScore) {
                    bestScore = score;
                    ScoreStore.save("MAXscore", String.valueOf(bestScore));
                }
                
                stopMusic();
                stopDieSound();
                menuIndex = 0;

                g.drawImage(this.scoreImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setFont(smallFont);
                g.setColor(0, 0, 0);
                
                // Best score first, then the current score two tile heights lower, both in black
                // over the score panel.
                g.drawString(bestScore + "m", screenWidth / 2 + 3 * smallFont.getHeight(), screenHeight / 3 - smallFont.getHeight() / 3, Graphics.TOP | Graphics.HCENTER);
                g.drawString(score + "m", screenWidth / 2 + 3 * smallFont.getHeight(), screenHeight / 3 - smallFont.getHeight() / 3 + 2 * tileSprite.getHeight() - tileSprite.getHeight() / 3, Graphics.TOP | Graphics.HCENTER);
            }

            // Ad strips and the back button are drawn in every game-mode frame, on top of
            // everything else.
            drawAdBars(g);
            g.drawImage(ImageUtil.backImage, (screenWidth - ImageUtil.backImage.getWidth()), (screenHeight - ImageUtil.backImage.getHeight()), Graphics.TOP | Graphics.LEFT);

        } else {
            // Menu mode is drawn by the MenuScreen. Any other mode shows only the cleared
            // background.
            if (currentMode == menuMode) {
                menu.paint(g);
            }
        }
    }

    /**
     * Counts calls while the ready image is up. The 30th call hides it and starts play.
     */
    public final void updateIntro() {
        if (introShowing) {
            ++introTicks;
        }

        if (introTicks == 30) {
            introShowing = false;
            introTicks = 0;
            playing = true;
        }
    }

    /**
     * A yellow line under the top strip or a yellow fill behind the bottom strip marks which ad
     * slot has focus. Any exception, for example from a missing ad image, is swallowed so the rest
     * of the frame still draws.
     */
    private void drawAdBars(Graphics g) {
        try {
            if (menuIndex == 0) {
                g.setColor(246, 234, 46);
                g.fillRect(0, 50 - AdAssets.adOffset, AdAssets.bottomAdImage.getWidth(), 2);
            }
            
            if (menuIndex == menuCount + 1) {
                g.setColor(246, 234, 46);
                g.fillRect(0, screenHeight - 50 - 2 + AdAssets.adOffset, AdAssets.topAdImage.getWidth(), AdAssets.topAdImage.getHeight());
            }
            
            if (adVisible[0]) {
                // The top strip is anchored by its bottom edge at y 50 - adOffset, so it hangs
                // above that line.
                g.drawImage(AdAssets.topAdImage, 0, 50 - AdAssets.adOffset, Graphics.BOTTOM | Graphics.LEFT);
            }
            
            if (adVisible[1]) {
                g.drawImage(AdAssets.bottomAdImage, 0, (screenHeight - 50) + AdAssets.adOffset, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception e) {
        }
    }

    protected final void keyPressed(int keyCode) {
        if (!orientationOk) {
            return;
        }
        
        if (currentMode == gameMode) {

            // Key code -7 leaves for the menu screen through the midlet.
            switch (keyCode) {
                case -7: {
                    midlet.StartMenuScreen();
                    break;
                }
                        
                // On an ad slot, key code -5 pauses the game and opens the top ad URL; both ad
                // slots use that URL. On the game slot it resumes, unless the game is over.
                case -5: {
                    if (menuIndex == 0) {
                        
                        playing = false;
                        paused = true;
                        stopMusic();
                        openLink();
                    } else {
                        if (menuIndex == menuCount + 1) {
                            playing = false;
                            paused = true;
                            stopMusic();
                            openLink();
                        } else {
                            if (gameOver) {
                                playing = false;
                            } else {
                                playing = true;
                            }
                            paused = false;
                        }
                    }
                    break;
                }
                // Moving focus off the game slot pauses and silences the game, and landing on it
                // resumes. Wrapping is checked last. For example, with both ads visible: 1 goes to
                // 2 and pauses, then 2 goes to 3 and wraps to 0.
                case -2: {
                    ++menuIndex;
                    if (menuIndex != menuCount) {
                        playing = false;
                        paused = true;
                        stopMusic();
                    }
                    if (menuIndex == menuCount) {
                        if (gameOver) {
                            playing = false;
                        } else {
                            playing = true;
                        }
                        paused = false;
                        if (soundEnabled) {
                            startMusic();
                        }
                    }
                    if (menuIndex > maxMenuIndex) {
                        menuIndex = minMenuIndex;
                    }
                    break;
                }
                // Mirror of the previous case. For example, 0 goes to -1 and wraps to
                // maxMenuIndex, staying paused.
                case -1: {
                    --menuIndex;
                    if (menuIndex != menuCount) {
                        playing = false;
                        paused = true;
                        stopMusic();
                    }
                    if (menuIndex == menuCount) {
                        if (gameOver) {
                            playing = false;
                        } else {
                            playing = true;
                        }
                        paused = false;
                        if (soundEnabled) {
                            startMusic();
                        }
                    }
                    if (menuIndex < minMenuIndex) {
                        menuIndex = maxMenuIndex;
                    }
                    break;
                }
                // The jump key counts only during play and cancels any descent, so the jump takes
                // over on the next frame.
                case KEY_NUM5: {
                    if (playing) {
                        showOk = false;
                        jumpRequested = true;
                        descending = false;
                    }
                    break;
                }
            }
        } else {
            // Outside game mode, every key goes to the menu.
            menu.keyPressed(keyCode);
        }
        repaint();
    }

    protected final void keyReleased(int keyCode) {
        if (!orientationOk) {
            return;
        }
        
        // Released keys count only during play. -7 leaves for the menu and -6 toggles sound
        // together with the icon frame.
        if (playing) {

            switch (keyCode) {
                        
                case -7: {
                    playing = false;
                    midlet.StartMenuScreen();
                    break;
                }
                        
                case -6: {
                    if (soundFrame == 0) {
                        
                        soundFrame = 1;
                        soundEnabled = false;
                        stopMusic();
                    } else if (soundFrame == 1) {
                        soundFrame = 0;
                        
                        soundEnabled = true;
                        startMusic();
                    }
                    break;
                }
            }
            repaint();
        }
    }

    /**
     * Checked in order: the back-button corner, then a top band as tall as the ad image (opens the
     * top ad), then the bottom band (opens the bottom ad URL), then the ok area for a jump.
     */
    protected final void pointerPressed(int px, int py) {
        
        if (px > screenWidth - ImageUtil.backImage.getWidth() && py > screenHeight - ImageUtil.backImage.getHeight()) {
            midlet.StartMenuScreen();
            return;
        }
        
        if (py < AdAssets.bottomAdImage.getHeight()) {
            System.out.println("Top ADS");
            openLink();
        } else if (py >= screenHeight - AdAssets.bottomAdImage.getHeight()) {
            System.out.println("Bottum ADS");
            paused = true;
            playing = false;
            try {
                this.midlet.platformRequest(AdAssets.bottomAdUrl);
            } catch (Exception e) {
            }
        }
        else if(playing){
            // The hit box is the ok image's width centered on the screen and its height just above
            // the 50-pixel bottom margin.
            if (px > screenWidth / 2 - okImage.getWidth() / 2 && px < screenWidth / 2 - okImage.getWidth() / 2 + okImage.getWidth() && py < screenHeight - 50 && py > screenHeight - 50 - okImage.getHeight()){
                jumpRequested = true;
                descending = false;
            }
        }
    }

    protected final void pointerReleased(int px, int py) {
        
        if (!orientationOk) {
            return;
        }
        
        // Screens other than game and help handle their own taps through the menu.
        if (currentMode != gameMode && currentMode != helpMode) {
            menu.pointerReleased(px, py);
        } else {
            // While paused, a tap anywhere between the 50-pixel top and bottom margins resumes
            // play, unless the game is over.
            if (px > 0 && px < screenWidth && py > 50 && py < screenHeight - 50 && paused) {
                paused = false;
                if (gameOver) {
                    playing = false;
                } else {
                    playing = true;
                }
            }
            if (px > screenWidth - ImageUtil.backImage.getWidth() && py > screenHeight - ImageUtil.backImage.getHeight()) {
                playing = false;
                midlet.StartMenuScreen();
                return;
            }

            if(playing){
                // Muting checks a box that starts one icon height left of the icon; unmuting
                // checks a box that starts at the icon. Both span two icon heights down from the
                // icon's top. The soundFrame test and the else make one tap toggle once.
                if (px > soundSprite.getX() - soundSprite.getHeight() && px < soundSprite.getX() + soundSprite.getWidth() && soundFrame == 0 && py > (AdAssets.bottomAdImage.getHeight() + AdAssets.adOffset) && py < (AdAssets.bottomAdImage.getHeight() + AdAssets.adOffset) + 2 * soundSprite.getHeight()){
                    soundFrame = 1;
                    soundEnabled = false;
                    stopMusic();
                } else{
                    if (px > soundSprite.getX() && px < soundSprite.getX() + soundSprite.getWidth() && soundFrame == 1 && py > (AdAssets.bottomAdImage.getHeight() + AdAssets.adOffset) && py < (AdAssets.bottomAdImage.getHeight() + AdAssets.adOffset) + 2 * soundSprite.getHeight()){
                        soundFrame = 0;
                        soundEnabled = true;
                        startMusic();
                    }
                }
            }
        }
    }

    /**
     * Pauses before handing the top ad URL to the platform. Any failure of the request is ignored,
     * and the game stays paused.
     */
    private void openLink() {
        paused = true;
        playing = false;
        try {
            this.midlet.platformRequest(AdAssets.topAdUrl);
        } catch (Exception e) {
        }
    }
    
    private MenuScreen menu;
    /**
     * Null until reset builds it. paint reads [row][column] values 1 and 2 as hazards.
     */
    private int[][] level;
    /**
     * Actor sheet frame. During play it is 2 while jumping right and 3 while jumping left.
     */
    private int actorFrame = 2;
    private Player bgMusicPlayer;
    private Player dieSoundPlayer;
    private int columnX = 0;
    /**
     * Per-frame jump step in pixels, recomputed from the jump angle on every jump frame.
     */
    private int velocityX;
    private int velocityY;
    private int bgOffset;
    /**
     * Top of whichever bar is drawn. The drop, climb and hit code in paint moves it in whole or
     * fractional bar heights.
     */
    private int barY;
}
