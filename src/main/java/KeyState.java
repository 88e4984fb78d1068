/*
 * Tracks which keys and game actions are held down, using 21 static flags that press sets, release
 * clears, and isPressed and anyPressed poll. Indices 0 to 9 are the digit keys, 10 is pound, 11
 * star, 12 left, 13 right, 14 up, 15 down, 16 fire, and 17 to 20 are GAME_A to GAME_D. One event
 * can set two flags, one for its key code and one for its game action: if a device maps key 2 to
 * UP, pressing it sets 2 and 14. While enabled is false, release does nothing, so flags set in
 * that time stay set until clearAll or a later release.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyState {
    /**
     * Gates release only; press always records.
     */
    public static boolean enabled = true;
    /**
     * Sized 21 to cover indices 0 to 20, the ones that press and release use.
     */
    public static boolean[] keys = new boolean[21];

    /**
     * The key code and the game action are matched separately, and values with no case are
     * ignored.
     */
    public static void press(int keyCode, int gameAction) {
        switch (keyCode) {
            case Canvas.KEY_POUND:
                keys[10] = true;
                break;
            case Canvas.KEY_STAR:
                keys[11] = true;
                break;
            case Canvas.KEY_NUM0:
                keys[0] = true;
                break;
            case Canvas.KEY_NUM1:
                keys[1] = true;
                break;
            case Canvas.KEY_NUM2:
                keys[2] = true;
                break;
            case Canvas.KEY_NUM3:
                keys[3] = true;
                break;
            case Canvas.KEY_NUM4:
                keys[4] = true;
                break;
            case Canvas.KEY_NUM5:
                keys[5] = true;
                break;
            case Canvas.KEY_NUM6:
                keys[6] = true;
                break;
            case Canvas.KEY_NUM7:
                keys[7] = true;
                break;
            case Canvas.KEY_NUM8:
                keys[8] = true;
                break;
            case Canvas.KEY_NUM9:
                keys[9] = true;
                break;
        }
        switch (gameAction) {
            case Canvas.UP:
                keys[14] = true;
                break;
            case Canvas.LEFT:
                keys[12] = true;
                break;
            case Canvas.RIGHT:
                keys[13] = true;
                break;
            case Canvas.DOWN:
                keys[15] = true;
                break;
            case Canvas.FIRE:
                keys[16] = true;
                break;
            case Canvas.GAME_A:
                keys[17] = true;
                break;
            case Canvas.GAME_B:
                keys[18] = true;
                break;
            case Canvas.GAME_C:
                keys[19] = true;
                break;
            case Canvas.GAME_D:
                keys[20] = true;
                break;
        }
    }

    /**
     * Mirrors press flag for flag, so a press and its release touch the same indices.
     */
    public static void release(int keyCode, int gameAction) {
        if (enabled) {
            switch (keyCode) {
                case Canvas.KEY_POUND:
                    keys[10] = false;
                    break;
                case Canvas.KEY_STAR:
                    keys[11] = false;
                    break;
                case Canvas.KEY_NUM0:
                    keys[0] = false;
                    break;
                case Canvas.KEY_NUM1:
                    keys[1] = false;
                    break;
                case Canvas.KEY_NUM2:
                    keys[2] = false;
                    break;
                case Canvas.KEY_NUM3:
                    keys[3] = false;
                    break;
                case Canvas.KEY_NUM4:
                    keys[4] = false;
                    break;
                case Canvas.KEY_NUM5:
                    keys[5] = false;
                    break;
                case Canvas.KEY_NUM6:
                    keys[6] = false;
                    break;
                case Canvas.KEY_NUM7:
                    keys[7] = false;
                    break;
                case Canvas.KEY_NUM8:
                    keys[8] = false;
                    break;
                case Canvas.KEY_NUM9:
                    keys[9] = false;
                    break;
            }
            // Return only ends the method, as break would, since nothing follows the switch.
            switch (gameAction) {
                case Canvas.UP:
                    keys[14] = false;
                    return;
                case Canvas.LEFT:
                    keys[12] = false;
                    return;
                case Canvas.RIGHT:
                    keys[13] = false;
                    return;
                case Canvas.DOWN:
                    keys[15] = false;
                    return;
                case Canvas.FIRE:
                    keys[16] = false;
                    return;
                case Canvas.GAME_A:
                    keys[17] = false;
                    return;
                case Canvas.GAME_B:
                    keys[18] = false;
                    return;
                case Canvas.GAME_C:
                    keys[19] = false;
                    return;
                case Canvas.GAME_D:
                    keys[20] = false;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * No bounds check: an index outside 0 to 20 throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isPressed(int index) {
        return keys[index];
    }

    /**
     * Returns true at the first set flag in index order, and false only after all 21 are found
     * clear.
     */
    public static boolean anyPressed() {
        int i = 0;
        while (i < keys.length) {
            if (!keys[i]) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Also clears flags that release left set while it was disabled.
     */
    public static void clearAll() {
        int i = 0;
        while (i < keys.length) {
            keys[i] = false;
            i++;
        }
    }
}
