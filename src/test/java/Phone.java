import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in this JVM through MicroEmulator's headless runner, as the phone would,
 * and presses keys on its canvas.
 */
public final class Phone {
    public static synchronized MenuCanvas start() throws InterruptedException {
        // One MIDlet per JVM: later test classes reuse the running one.
        if (CMidlet.instance == null) {
            Thread phone = new Thread(() -> Headless.main(
                new String[] {"--appclassloader", "system", "--rms", "memory", "CMidlet"}));
            // A daemon thread does not keep the JVM alive after the tests.
            phone.setDaemon(true);
            phone.start();
        }
        waitFor(() -> CMidlet.instance != null && CMidlet.instance.mMenu != null);
        return CMidlet.instance.mMenu;
    }

    /** Waits until the splash is over, then pauses the MIDlet as the phone would: the pause menu. */
    public static MenuCanvas toPauseMenu() throws InterruptedException {
        MenuCanvas menu = start();
        // The splash is over once its images are dropped and the screen has moved on.
        waitFor(() -> menu.splashImages == null && menu.screenState != MenuCanvas.SPLASH_SCREEN);
        CMidlet.instance.pauseApp();
        return menu;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Every wait fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Presses a key and waits until the game loop has used it: the loop clears every key after
     * its step.
     */
    public static void pressKey(int keyCode) throws InterruptedException {
        CMidlet.instance.mMenu.keyPressed(keyCode);
        // A press that the loop never steps on times out here.
        waitFor(() -> !KeyState.anyPressed());
    }

    public static void press(int gameAction) throws InterruptedException {
        pressKey(CMidlet.instance.mMenu.getKeyCode(gameAction));
    }

    /** Moves the hand down to the menu item with this id and selects it. */
    public static void choose(int item) throws InterruptedException {
        MenuCanvas menu = CMidlet.instance.mMenu;
        // At most six moves down. If the item is never reached, FIRE selects whatever is
        // highlighted.
        for (int i = 0; i < 6 && menu.currentMenuItems[menu.menuIndex] != item; i++) {
            press(javax.microedition.lcdui.Canvas.DOWN);
        }
        press(javax.microedition.lcdui.Canvas.FIRE);
    }
}
