/*
 * Runs first in the suite, so the splash is still showing. It checks that at least 4000 ms pass
 * from splashTimes[0] before the main menu, which offers items 0, 2, 3, 4 and 5.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashShowsTwoImagesThenTheMainMenu() throws Exception {
        MenuCanvas menu = Phone.start();
        Phone.waitFor(() -> menu.screenState == MenuCanvas.SPLASH_SCREEN);
        Phone.waitFor(() -> menu.screenState == MenuCanvas.MAIN_MENU);

        assertTrue(System.currentTimeMillis() - menu.splashTimes[0] >= 4000);
        assertArrayEquals(new int[] {0, 2, 3, 4, 5}, menu.currentMenuItems);
    }
}
