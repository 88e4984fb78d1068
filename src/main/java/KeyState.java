/**
 * Static table of held keys: slots 0 to 9 are the digit keys, 10 is '#', 11 is '*', and 12 to 20
 * are game actions.
 */
public final class KeyState {
    public static boolean enabled = true;
    public static boolean[] keys = new boolean[21];

    /**
     * The key code and the game action are checked separately, so one event can set both a digit
     * slot and an action slot.
     */
    public static void press(int keyCode, int gameAction) {
        switch (keyCode) {
            // 35 and 42 are the MIDP codes for '#' and '*'; 48 to 57 are '0' to '9'.
            case 35:
                keys[10] = true;
                break;
            case 42:
                keys[11] = true;
                break;
            case 48:
                keys[0] = true;
                break;
            case 49:
                keys[1] = true;
                break;
            case 50:
                keys[2] = true;
                break;
            case 51:
                keys[3] = true;
                break;
            case 52:
                keys[4] = true;
                break;
            case 53:
                keys[5] = true;
                break;
            case 54:
                keys[6] = true;
                break;
            case 55:
                keys[7] = true;
                break;
            case 56:
                keys[8] = true;
                break;
            case 57:
                keys[9] = true;
                break;
        }
        // These are the Canvas game actions: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, and GAME_A to
        // GAME_D 9 to 12.
        switch (gameAction) {
            case 1:
                keys[14] = true;
                break;
            case 2:
                keys[12] = true;
                break;
            case 5:
                keys[13] = true;
                break;
            case 6:
                keys[15] = true;
                break;
            case 8:
                keys[16] = true;
                break;
            case 9:
                keys[17] = true;
                break;
            case 10:
                keys[18] = true;
                break;
            case 11:
                keys[19] = true;
                break;
            case 12:
                keys[20] = true;
                break;
        }
    }

    public static void release(int keyCode, int gameAction) {
        // Unlike press, a release is only recorded while enabled is true.
        if (enabled) {
            switch (keyCode) {
                case 35:
                    keys[10] = false;
                    break;
                case 42:
                    keys[11] = false;
                    break;
                case 48:
                    keys[0] = false;
                    break;
                case 49:
                    keys[1] = false;
                    break;
                case 50:
                    keys[2] = false;
                    break;
                case 51:
                    keys[3] = false;
                    break;
                case 52:
                    keys[4] = false;
                    break;
                case 53:
                    keys[5] = false;
                    break;
                case 54:
                    keys[6] = false;
                    break;
                case 55:
                    keys[7] = false;
                    break;
                case 56:
                    keys[8] = false;
                    break;
                case 57:
                    keys[9] = false;
                    break;
            }
            switch (gameAction) {
                case 1:
                    keys[14] = false;
                    return;
                case 2:
                    keys[12] = false;
                    return;
                case 5:
                    keys[13] = false;
                    return;
                case 6:
                    keys[15] = false;
                    return;
                case 8:
                    keys[16] = false;
                    return;
                case 9:
                    keys[17] = false;
                    return;
                case 10:
                    keys[18] = false;
                    return;
                case 11:
                    keys[19] = false;
                    return;
                case 12:
                    keys[20] = false;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The index must be between 0 and 20, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean isPressed(int index) {
        return keys[index];
    }

    public static boolean anyPressed() {
        int i = 0;
        // The 21 here must match the size of keys.
        while (i < 21) {
            if (!keys[i]) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    public static void clearAll() {
        int i = 0;
        while (i < 21) {
            keys[i] = false;
            i++;
        }
    }
}
