/*
 * Scores once, pauses, turns sound off if it is on, and quits. It then waits for the loop thread
 * to end and reads the "settings" record into a new GameScreen, checking that saveAndQuit stored
 * sound off and score 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class QuitTest {
    @Test
    public void quitSavesTheSettingsAndEndsTheLoop() throws Exception {
        MenuCanvas menu = Phone.toPauseMenu();
        GameScreen game = menu.gameScreen;
        Phone.choose(MenuCanvas.MENU_NEW_GAME);
        // The first FIRE leaves the logo screen for play, and the second adds the 10 points.
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.FIRE);
        Phone.pressKey(Canvas.KEY_STAR);
        if (game.soundEnabled) {
            Phone.choose(MenuCanvas.MENU_SOUND);
        }
        Phone.choose(MenuCanvas.MENU_QUIT);
        game.thread.join(5000);
        assertFalse(game.thread.isAlive());

        GameScreen saved = new GameScreen(menu);
        saved.loadSettings();
        assertFalse(saved.soundEnabled);
        assertEquals(0, saved.scoreX);
        assertEquals(10, saved.currentScore);
    }
}
