/*
 * Works on KeyState's static slot table directly, with no loop clearing keys between steps. One
 * press fills both the key code's slot and the game action's slot. A release is ignored while
 * enabled is false.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Runs with no game loop clearing the keys. */
public class KeyStateTest {
    @Before
    public void clear() {
        // enabled and the slots are static and shared with the running MIDlet, so each test resets
        // both.
        KeyState.enabled = true;
        KeyState.clearAll();
    }

    @Test
    public void pressSetsKeyCodeAndGameActionSlots() {
        // '#' lands in slot 10 and FIRE in slot 16, both from one press, while '*' in slot 11
        // stays clear.
        KeyState.press(Canvas.KEY_POUND, Canvas.FIRE);
        assertTrue(KeyState.isPressed(10));
        assertTrue(KeyState.isPressed(16));
        assertFalse(KeyState.isPressed(11));
    }

    @Test
    public void releaseIsIgnoredWhileDisabled() {
        KeyState.press(Canvas.KEY_STAR, Canvas.UP);
        KeyState.enabled = false;
        // With enabled false, both slots stay set. The same release takes effect only after
        // enabled is true again.
        KeyState.release(Canvas.KEY_STAR, Canvas.UP);
        assertTrue(KeyState.isPressed(11));
        assertTrue(KeyState.isPressed(14));

        KeyState.enabled = true;
        KeyState.release(Canvas.KEY_STAR, Canvas.UP);
        assertFalse(KeyState.isPressed(11));
        assertFalse(KeyState.isPressed(14));
    }

    @Test
    public void anyPressedSeesEverySlotAndClearAllClearsThem() {
        assertFalse(KeyState.anyPressed());
        // GAME_D is the last slot, 20.
        KeyState.press(0, Canvas.GAME_D);
        assertTrue(KeyState.anyPressed());
        KeyState.clearAll();
        assertFalse(KeyState.isPressed(20));
        assertFalse(KeyState.anyPressed());
    }
}
