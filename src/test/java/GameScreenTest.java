/*
 * Drives the running MIDlet through Phone key presses, starting from the pause menu, and checks
 * the menu's screen state together with GameScreen's state and score. newGame goes from New Game
 * to the logo screen and then, with FIRE, into play. Several tests reuse that path. State 100
 * means play and 105 means menus. Phone starts the MIDlet only once per JVM, so the same
 * MenuCanvas and GameScreen, with their score and sound setting, carry over from test to test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** Each test starts on the pause menu, where the phone's pause puts the MIDlet. */
public class GameScreenTest {
    MenuCanvas menu;
    GameScreen game;

    @Before
    public void toPauseMenu() throws Exception {
        menu = Phone.toPauseMenu();
        game = menu.gameScreen;
    }

    private void newGame() throws Exception {
        Phone.choose(MenuCanvas.MENU_NEW_GAME);
        assertEquals(MenuCanvas.LOGO_MENU, menu.screenState);
        // GameScreen.start sets hasSave last, and the logo screen needs it before a key there
        // starts play.
        assertTrue(game.hasSave);
        Phone.press(Canvas.FIRE);
        assertEquals(MenuCanvas.IN_GAME, menu.screenState);
        assertEquals(100, game.state);
    }

    @Test
    public void newGameScoresPausesAndContinues() throws Exception {
        newGame();
        // In play, each FIRE adds 10. Phone.press waits until the loop has cleared the key, so
        // each press is used by one step only and two presses add exactly 20.
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        assertEquals(20, game.currentScore);

        // In play, '*' is slot 11. It sets state 105 and opens the pause menu.
        Phone.pressKey(Canvas.KEY_STAR);
        assertEquals(MenuCanvas.PAUSE_MENU, menu.screenState);
        // Continue is the selected item, so the next FIRE goes straight back into play.
        assertEquals(MenuCanvas.MENU_CONTINUE, menu.currentMenuItems[menu.menuIndex]);

        Phone.press(Canvas.FIRE);
        assertEquals(MenuCanvas.IN_GAME, menu.screenState);
        assertEquals(100, game.state);
        // Pausing and continuing leaves the score as it was.
        assertEquals(20, game.currentScore);
    }

    @Test
    public void logoScreenWithNoGameStaysPut() throws Exception {
        Phone.choose(MenuCanvas.MENU_NEW_GAME);
        // With hasSave cleared after the logo screen opens, FIRE there changes nothing: the screen
        // stays LOGO_MENU and the state stays 105.
        game.hasSave = false;
        Phone.press(Canvas.FIRE);
        assertEquals(MenuCanvas.LOGO_MENU, menu.screenState);
        assertEquals(105, game.state);
    }

    @Test
    public void soundItemTogglesSoundIconAndMusic() throws Exception {
        // Two rounds turn sound one way and then back, so the setting ends where it started.
        for (int i = 0; i < 2; i++) {
            // A start within 3000 ms of the last one would be dropped.
            Thread.sleep(Math.max(0, SoundPlayer.lastStart + 3000 - System.currentTimeMillis()));
            boolean was = game.soundEnabled;
            Phone.choose(MenuCanvas.MENU_SOUND);

            assertEquals(!was, game.soundEnabled);
            Image icon = game.soundEnabled ? menu.soundOnImage : menu.soundOffImage;
            // The Sound label is centred at 88 and then shifted left by half the icon width plus a
            // 5 px gap. For example, a 60 px label with a 10 px icon gives 88 - 30 - 5 - 5 = 48.
            assertEquals(88 - MenuCanvas.menuImages[2].getWidth() / 2 - 5 - icon.getWidth() / 2, MenuCanvas.itemX[2]);
            // Music counts as started only if a player exists and is in STARTED. That must match
            // soundEnabled.
            boolean started = menu.musicPlayer.player != null && menu.musicPlayer.player.getState() == Player.STARTED;
            assertEquals(game.soundEnabled, started);
        }
    }

    @Test
    public void highScoresAndAuthorsReturnToTheMenu() throws Exception {
        Phone.choose(MenuCanvas.MENU_HIGH_SCORE);
        assertEquals(MenuCanvas.HIGH_SCORES, menu.screenState);
        Phone.press(Canvas.FIRE);
        assertEquals(MenuCanvas.PAUSE_MENU, menu.screenState);

        Phone.choose(MenuCanvas.MENU_AUTHORS);
        assertEquals(MenuCanvas.AUTHORS, menu.screenState);
        // Authors has two pages: the first FIRE turns to page 1, and the second returns to the
        // pause menu with creditsPage back at 0.
        Phone.press(Canvas.FIRE);
        assertEquals(MenuCanvas.AUTHORS, menu.screenState);
        assertEquals(1, menu.creditsPage);
        Phone.press(Canvas.FIRE);
        assertEquals(MenuCanvas.PAUSE_MENU, menu.screenState);
        assertEquals(0, menu.creditsPage);
    }

    @Test
    public void pauseWhilePlayingOpensThePauseMenu() throws Exception {
        newGame();
        // The phone's pause during play has the same effect as '*': pause menu and state 105.
        CMidlet.instance.pauseApp();
        assertEquals(MenuCanvas.PAUSE_MENU, menu.screenState);
        assertEquals(105, game.state);
    }
}
