/*
 * Runs the game's full-screen canvas as a small state machine: splash, main or pause menu, logo
 * prompt, high scores, credits and in-game drawing. setScreen() switches screenState and resets
 * per-screen timers and selection. updateInput() polls KeyState and sends presses to
 * handleMenuAction(), which changes state or drives gameScreen. paint() draws the current screen
 * in a fixed 176x208 layout, centred by offsetX/offsetY, either directly or through backBuffer.
 * repaintAndWait() lets a caller block until paint has run on the splash and logo screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
    /**
     * Indexed by menu item id, not by position. Holds the time each item starts sliding in, set by
     * setScreen and read by drawMenu.
     */
    public long[]         itemStartTimes = new long[6];
    /**
     * Resting left x of each item id, computed by updateMenuPositions.
     */
    public static int     itemX[];
    // New Game, Continue, Sound, High Scores, Authors, Quit
    public static Image   menuImages[] = new Image[6];

    public SoundPlayer    musicPlayer = new SoundPlayer("/resources/midi/music.mid");

    public GameScreen     gameScreen;

    public int splashIndex = 0;
    /**
     * Holds two slots per splash image: [2i] is its start time and [2i+1] is how long it is shown,
     * in ms.
     */
    public long[] splashTimes;
    public Vector splashImages;
    /**
     * Fixed descending table shown on the high-score screen; the current score is merged into it
     * only when drawn.
     */
    public int[] scoreValues = {1000000, 500000, 250000, 100000, 50000};

    public int    screenState, returnState;
    public int    menuIndex;

    // Menu items
    public int[] currentMenuItems;
    public int[] mainMenuItems = {0, 2, 3, 4, 5};
    public int[] fullMenuItems = {0, 1, 2, 3, 4, 5};

    public static final int MENU_NEW_GAME   = 0;
    public static final int MENU_CONTINUE   = 1;
    public static final int MENU_SOUND      = 2;
    public static final int MENU_HIGH_SCORE = 3;
    public static final int MENU_AUTHORS    = 4;
    public static final int MENU_QUIT       = 5;

    // Game screen states
    public static final int SPLASH_SCREEN = 50;
    public static final int MAIN_MENU     = 52;
    public static final int PAUSE_MENU    = 53;
    public static final int LOGO_MENU     = 54;
    public static final int AUTHORS       = 56;
    public static final int HIGH_SCORES   = 57;
    public static final int IN_GAME       = 58;

    public static final String[] developerInfo = {
        "Разработка:",
        "Acme Games",
        "www.acme-games.example",
        "(c) 2007"
    };
    public static final String[] authorCredits = {
        "Главный разработчик:",
        "Иванов Иван",
        "",
        "Геймдизайн:",
        "Петров Пётр",
        "",
        "Графика:",
        "Сидоров Сергей",
    };

    public boolean imagesLoaded = false;
    public int     creditsPage;
    public int     blinkCounter = 3;
    public boolean blinkVisible = true;
    public boolean handShown;
    public boolean repaintPending = true;

    // Screen width, height and offsets
    public int screenWidth, screenHeight;
    public int offsetX, offsetY;

    // Images and fonts
    public Image backBuffer;
    public Image logoImage;
    public Image shadowImage;
    public Image handImage;
    public Image soundOnImage;
    public Image soundOffImage;

    public MenuCanvas(CMidlet midlet) {
        super.setFullScreenMode(true);

        screenWidth = super.getWidth();
        screenHeight = super.getHeight();

        // Calculate offsets for drawing
        offsetX = screenWidth+4 > 176 ? screenWidth/2 - 176/2 : 0;
        offsetY = screenHeight+4 > 208 ? screenHeight/2 - 208/2 : 0;

        gameScreen = new GameScreen(this);
        gameScreen.setState(105);

        // Called after gameScreen exists, because loading reads its settings and soundEnabled.
        loadResources();
    }

    private void loadResources() {
        // The guard makes repeated calls load nothing twice.
        if (imagesLoaded)
            return;

        BitmapFont.load(
            new String[] {
                "/resources/images_176/fontWhite",
                "/resources/images_176/fontBlack"
            }
        );
        NumberImages.loadImages();

        // Off-screen target that paint uses when the canvas is not double-buffered.
        backBuffer = Image.createImage(screenWidth, screenHeight);

        try {
            menuImages[0] = Image.createImage("/resources/images_176/menu/new_game.png");
            menuImages[1] = Image.createImage("/resources/images_176/menu/continue.png");
            menuImages[2] = Image.createImage("/resources/images_176/menu/sound.png");
            menuImages[3] = Image.createImage("/resources/images_176/menu/high_scores.png");
            menuImages[4] = Image.createImage("/resources/images_176/menu/autors.png");
            menuImages[5] = Image.createImage("/resources/images_176/menu/quit.png");

            logoImage = Image.createImage("/resources/images_176/logo.png");
            shadowImage = Image.createImage("/resources/images_176/shadow.png");
            handImage = Image.createImage("/resources/images_176/hand.png");
            soundOnImage = Image.createImage("/resources/images_176/menu/on.png");
            soundOffImage = Image.createImage("/resources/images_176/menu/off.png");

            splashImages = new Vector();
            splashImages.addElement(Image.createImage("/resources/images_176/mobstudio.png"));
            splashImages.addElement(logoImage);

            // Both splash images get 2000 ms; their start slots are stamped by
            // setScreen(SPLASH_SCREEN) and drawSplash.
            splashTimes = new long[splashImages.size() * 2];
            splashTimes[1] = 2000;
            splashTimes[3] = 2000;
        } catch (Exception ex) {
            System.out.println("Can't load images");
            ex.printStackTrace();
        }

        gameScreen.loadSettings();

        if (gameScreen.soundEnabled) {
            musicPlayer.play();
        }

        // Needs both the menu images and soundEnabled, so it runs after settings are loaded.
        updateMenuPositions();

        imagesLoaded = true;
    }

    /**
     * Centres each label on x 88, the middle of 176. The sound item moves further left by the 5 px
     * gap plus half the icon width; for example, a 60 px label with a 20 px icon gives 88 - 30 -
     * (5 + 10) = 43.
     */
    private void updateMenuPositions() {
        for (int i = 0; i < itemX.length; i++) {
            itemX[i] = 88 - menuImages[i].getWidth() / 2;
            if (i == MENU_SOUND) {
                Image soundIcon = gameScreen.soundEnabled ? soundOnImage : soundOffImage;
                itemX[i] -= 5 + soundIcon.getWidth() / 2; 
            }
        }
    }

    public final void setScreen(int state) {
        // Re-entering the current state would reset timers and selection, so it returns early.
        if (screenState == state) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        switch (state) {
        case SPLASH_SCREEN:
            splashTimes[0] = System.currentTimeMillis();
            break;
        case MAIN_MENU:
            menuIndex = 0;
            currentMenuItems = mainMenuItems;

            for (int i = 0; i < currentMenuItems.length; ++i) {
                // Staggers the slide-ins by position; five items start at now, +300, +600, +900
                // and +1200 ms.
                itemStartTimes[currentMenuItems[i]] = currentTime + i * 300;
            }

            handShown = false;
            break;
        case PAUSE_MENU:
            // Position 1 of fullMenuItems is the Continue item, so the pause menu opens with it
            // selected.
            menuIndex = 1;
            currentMenuItems = fullMenuItems;

            for (int i = 0; i < currentMenuItems.length; ++i) {
                itemStartTimes[currentMenuItems[i]] = currentTime + i * 300;
            }

            handShown = false;
            break;
        case LOGO_MENU:
            // With a save selected, the prompt starts hidden and waits 50 frames before its first
            // toggle; otherwise it starts visible with the normal count of 3.
            if (gameScreen.saveSelected) {
                blinkVisible = false;
                blinkCounter = 50;
            } else {
                blinkVisible = true;
                blinkCounter = 3;
            }
            break;
        case AUTHORS:
        case HIGH_SCORES:
            // Remembers the calling screen so that leaving credits or high scores returns there.
            returnState = screenState;
            break;
        case IN_GAME:
            musicPlayer.close();
            break;
        default:
            // Unlisted states are ignored, so screenState keeps its old value.
            return;
        }

        screenState = state;
    }

    public final void updateInput() {
        // In the menus, three key codes move the selection and activate it. On every other screen,
        // any key goes to handleMenuAction.
        if (screenState == PAUSE_MENU || screenState == MAIN_MENU) {
            if (KeyState.isPressed(14)) {
                moveSelectionUp();
            }
            if (KeyState.isPressed(15)) {
                moveSelectionDown();
            }
            if (KeyState.isPressed(16)) {
                handleMenuAction();                
            }
        } else if (KeyState.anyPressed()) {
            handleMenuAction();
        }
    }

    public final void keyPressed(int keyCode) {
        // Presses and releases only update KeyState together with the game action; updateInput
        // polls it later.
        KeyState.press(keyCode, getGameAction(keyCode));
    }

    public final void keyReleased(int keyCode) {
        KeyState.release(keyCode, getGameAction(keyCode));
    }

    /**
     * Both move methods wrap around the current item list.
     */
    private void moveSelectionUp() {
        --menuIndex;
        if (menuIndex < 0) {
            menuIndex = currentMenuItems.length - 1;
        }
    }

    private void moveSelectionDown() {
        ++menuIndex;
        if (menuIndex >= currentMenuItems.length) {
            menuIndex = 0;
        }
    }

    private void handleMenuAction() {
        switch (screenState) {
        case MAIN_MENU:
        case PAUSE_MENU:
            // Dispatches on the item id at the selected position, so the same code serves both
            // menus.
            switch (currentMenuItems[menuIndex]) {
                case MENU_NEW_GAME: {
                    // Score fields are cleared only for a new game.
                    gameScreen.scoreX = 0;
                    gameScreen.currentScore = 0;
                    gameScreen.start();
                    break;
                }

                case MENU_CONTINUE: {
                    if (gameScreen.hasSave) {
                        gameScreen.setState(100);
                        setScreen(IN_GAME);
                    } else {
                        // Without a save, Continue calls start() but leaves the score fields as
                        // they are.
                        gameScreen.start();
                    }
                    break;
                }

                case MENU_SOUND: {
                    gameScreen.soundEnabled = !gameScreen.soundEnabled;

                    // Positions are recomputed because the on and off icons can differ in width.
                    updateMenuPositions();

                    if (gameScreen.soundEnabled) {
                        musicPlayer.play();
                    } else {
                        musicPlayer.stop();
                    }
                    break;
                }

                case MENU_HIGH_SCORE: {
                    setScreen(HIGH_SCORES);
                    break;
                }

                case MENU_AUTHORS: {
                    setScreen(AUTHORS);
                    break;
                }

                case MENU_QUIT: {
                    musicPlayer.close();
                    gameScreen.resumePending = false;
                    gameScreen.saveAndQuit(gameScreen.scoreX, gameScreen.currentScore);
                    break;
                }
            }
            break;
        case LOGO_MENU: {
            // The logo prompt reacts to a key only when a save exists.
            if (gameScreen.hasSave) {
                gameScreen.saveSelected = false;
                gameScreen.setState(100);
                setScreen(IN_GAME);
                if (gameScreen.soundEnabled) {
                    gameScreen.sfxPlayer.playThrottled(false);
                }
            }
            break;
        }

        case AUTHORS: {
            // Credits have two pages (0 and 1). The second key press leaves the screen, and the
            // page resets to 0 for the next visit.
            ++creditsPage;
            if (creditsPage >= 2) {
                setScreen(returnState);
                creditsPage = 0;
            }
            break;
        }            

        case HIGH_SCORES: {
            setScreen(returnState);
            break;
        }
        }
    }

    /**
     * Clips to the 176x208 area and translates so all drawing code can use fixed layout
     * coordinates.
     */
    private void applyOffset(Graphics g) {
        g.setClip(offsetX, offsetY, 176, 208);
        g.translate(offsetX, offsetY);
    }

    public final void paint(Graphics g) {
        // Draws straight to the screen when the platform double-buffers; otherwise it draws into
        // backBuffer and copies that at the end.
        Graphics backBufferGraphics = isDoubleBuffered() ? g : backBuffer.getGraphics(); 

        // Clears at least 176x208 to black before translating, so margins outside the layout are
        // blanked as well.
        int width = screenWidth > 176 ? screenWidth : 176;
        int height = screenHeight > 208 ? screenHeight : 208;
        backBufferGraphics.setColor(0);
        backBufferGraphics.fillRect(0, 0, width, height);
        
        applyOffset(backBufferGraphics);

        switch (screenState) {
            case SPLASH_SCREEN:
                drawSplash(backBufferGraphics);
                break;
            case MAIN_MENU:
            case PAUSE_MENU:
                drawMenu(backBufferGraphics);
                break;
            case IN_GAME:
                drawGame(backBufferGraphics);
                break;
            case LOGO_MENU:
                drawLogo(backBufferGraphics);
                break;
            case HIGH_SCORES:
                drawHighScores(backBufferGraphics);
                break;
            case AUTHORS:
                drawCredits(backBufferGraphics);
                break;
        }

        // Removes the offset translation, putting the origin back at 0,0.
        backBufferGraphics.translate(-backBufferGraphics.getTranslateX(), -backBufferGraphics.getTranslateY());

        // Clears the flag that repaintAndWait spins on.
        repaintPending = false;

        if (!isDoubleBuffered()) {
            g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the logo centred, then tiles the shadow image over the whole 176x208 area on top of
     * it.
     */
    private void drawBackground(Graphics g) {
        g.drawImage(logoImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);

        for (int j = 0; j < 208; j += shadowImage.getHeight()) {
            for (int i = 0; i < 176; i += shadowImage.getWidth()) {
                g.drawImage(shadowImage, i, j, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    private void drawSplash(Graphics g) {
        // After the last splash image, the list is released and the next screen is chosen: the
        // pause menu if a score exists, otherwise the main menu.
        if (splashImages.size() == 0 || splashImages.size() <= splashIndex) {
            splashImages.removeAllElements();
            splashImages = null;
            System.gc();

            if (gameScreen.currentScore > 0) {
                setScreen(PAUSE_MENU);
            } else {
                setScreen(MAIN_MENU);
            }

            return;
        }

        try {
            g.drawImage(
                (Image) splashImages.elementAt(splashIndex), 
                88, 
                104, 
                Graphics.HCENTER | Graphics.VCENTER
            );
        } catch (NullPointerException e) {
            g.drawString("Image == null", 88, 104, Graphics.BOTTOM | Graphics.HCENTER);
            e.printStackTrace();
        }

        // When the current image's duration has passed, the index moves on and the next image's
        // start is stamped; for example, image 0 started at t moves to image 1 at t+2000.
        long elapsedTime = System.currentTimeMillis() - splashTimes[splashIndex * 2];

        if (elapsedTime >= splashTimes[splashIndex * 2 + 1]) {
            ++splashIndex;

            // No start slot is written past the end; the next paint takes the exit branch above.
            if (splashIndex < splashImages.size()) {
                splashTimes[splashIndex * 2] = System.currentTimeMillis();                    
            }
        }
    }

    private void drawMenu(Graphics g) {
        final int itemsSpace = 5;
        int itemHeight = menuImages[MENU_QUIT].getHeight();
        int selItemY;

        drawBackground(g);

        long currentTime = System.currentTimeMillis();
        // Centres the block around y 104; for example, five 20 px items take 5*20 + 4*5 = 120, so
        // drawing starts at 44.
        int y = selItemY = 104 - (itemHeight * currentMenuItems.length + itemsSpace * (currentMenuItems.length - 1)) / 2;
        boolean sliding = false;

        for (int index = 0; index < currentMenuItems.length; ++index) {
            int iX = itemX[currentMenuItems[index]];
            long elapsedTime = currentTime - itemStartTimes[currentMenuItems[index]];

            // Slides linearly from x 176 to the resting x over 300 ms; resting x 50 at 150 ms
            // gives 50 + 126*150/300 = 113. Items not yet started have a negative elapsed time and
            // are drawn further right.
            if (elapsedTime <= 300) {
                iX = (int) (iX + (176 - iX) * (300 - elapsedTime) / 300);
                sliding = true;
            }

            Image itemImage = menuImages[currentMenuItems[index]];
            g.drawImage(itemImage, iX, y, Graphics.LEFT | Graphics.TOP);
            
            if (currentMenuItems[index] == MENU_SOUND) {
                g.drawImage(
                    gameScreen.soundEnabled ? soundOnImage : soundOffImage, 
                    iX + itemImage.getWidth() + 5, y, 
                    Graphics.LEFT | Graphics.TOP 
                );
            }

            // Records the y of the selected row for the hand pointer below.
            if (menuIndex == index) {
                selItemY = y;
            }

            y += itemHeight + itemsSpace;

            // Items are still sliding in: skip the hand this frame
            if (sliding) {
                return;
            }
        }

        // The hand appears one frame after sliding ends, because handShown is reset by setScreen
        // and set here first. It sits left of the resting x by its own width plus 5.
        if (handShown) {
            int handX = itemX[currentMenuItems[menuIndex]] - handImage.getWidth() - itemsSpace;
            g.drawImage(handImage, handX, selItemY - itemsSpace + 2, Graphics.LEFT | Graphics.TOP);
        } else {
            handShown = true;
        }
    }

    private void drawBlinkingPrompt(Graphics g) {
        // With a save selected, the prompt sits 6 px above the bottom edge; otherwise it is
        // centred.
        int y = gameScreen.hasSave && gameScreen.saveSelected ?
            208 - menuImages[MENU_CONTINUE].getHeight() - 6 : 104;
        if (blinkVisible) {
            g.drawImage(menuImages[MENU_CONTINUE], 88, y,  
                Graphics.HCENTER | Graphics.VCENTER);
        }

        // Starting from 3, the counter goes negative on the fourth call, so visibility toggles
        // every fourth paint; a start of 50 delays the first toggle to the 51st call.
        if (--blinkCounter < 0) {
            blinkVisible = !blinkVisible;
            blinkCounter = 3;
        }
    }

    private void drawLogo(Graphics g) {
        try {
            Image frame;

            // A frame from GameScreen's static table replaces the logo only when a save is
            // selected and gameMode is 110.
            if (gameScreen.hasSave && gameScreen.saveSelected) {
                if (gameScreen.gameMode == 110) {
                   frame = GameScreen.animFrames[GameScreen.animBase + gameScreen.animIndex];
                } else {
                    frame = logoImage;
                } 
            } else {
                frame = logoImage;
            }

            g.drawImage(
                frame,
                88, 104, 
                Graphics.HCENTER | Graphics.VCENTER
            );

            if (gameScreen.hasSave) {
                drawBlinkingPrompt(g);
            }
        } catch (NullPointerException e) {
            g.drawString("Image == null", 88, 104, Graphics.BOTTOM | Graphics.HCENTER);
            e.printStackTrace();
        }
    }

    private void drawHighScores(Graphics g) {
        try {
            drawBackground(g);

            int itemHeight = menuImages[MENU_HIGH_SCORE].getHeight();
            int hsHeight = NumberImages.images[0].getHeight();
            int hsWidth = NumberImages.images[0].getWidth();

            // Reserves room for the title, a 10 px gap and one more row than the table, since the
            // current score may be inserted, with 5 px between rows.
            int y = 104 - ((itemHeight + 10) + hsHeight * (scoreValues.length + 1) + 5 * scoreValues.length) / 2;

            g.drawImage(
                menuImages[MENU_HIGH_SCORE], 88, y, Graphics.HCENTER | Graphics.TOP
            );

            // The current score is inserted once, before the first smaller value
            boolean scoreNeedsUpdating = gameScreen.currentScore > 0;
            int newScore = 0; 
            y += itemHeight + 10;

            // The loop ends only once the table is used up and any positive current score has been
            // inserted. A score of 300000 draws six rows: 1000000, 500000, 300000, 250000, 100000,
            // 50000. A score below every entry is inserted last, when newScore falls to 0.
            for (int j = 0; scoreNeedsUpdating || j < scoreValues.length;) {
                newScore = j < scoreValues.length ? scoreValues[j] : 0;

                if (gameScreen.currentScore > newScore && scoreNeedsUpdating) {
                    newScore = gameScreen.currentScore;
                    scoreNeedsUpdating = false;                        
                } else {
                    ++j;
                }

                String newScoreString = "" + newScore;
                // Centring assumes every digit image is as wide as images[0].
                NumberImages.drawNumbers(g, 88 - ((hsWidth * newScoreString.length()) / 2), y, newScoreString);

                y += hsHeight + 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawCredits(Graphics g) {
        int itemHeight = BitmapFont.getHeight(101);
        String[] credits = null;
        if (creditsPage == 0) {
            credits = developerInfo;
        } else if (creditsPage == 1) {
            credits = authorCredits;
        }

        if (credits != null) {
            // Lines are 3 px apart, with the block centred on y 104.
            int y = 104 - ((itemHeight + 3) * credits.length) / 2;

            for (int index = 0; index < credits.length; index++) {
                BitmapFont.draw(g, credits[index], 88, y, Graphics.HCENTER | Graphics.VCENTER);
                y += itemHeight + 3;
            }
        }
    }

    private void drawGame(Graphics g) {
        try {
            gameScreen.draw(g);
        } catch (NullPointerException e) {
            g.drawString("Image == null", 88, 104, Graphics.BOTTOM | Graphics.HCENTER);
            e.printStackTrace();
        }
    }

    /**
     * On the splash and logo screens, the caller yields until paint clears repaintPending, so each
     * step waits for a real paint; other screens return at once.
     */
    public final void repaintAndWait() {
        repaintPending = true;
        repaint();

        if (screenState == SPLASH_SCREEN || screenState == LOGO_MENU) {
            while (repaintPending) {
                Thread.yield();
            }
        }
    }

    static {
        // One resting x per menu item id, six in all.
        itemX = new int[6];
    }
}
