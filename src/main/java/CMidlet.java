/*
 * MIDlet entry point. The constructor stores itself in the static instance, which resource loaders
 * such as BitmapFont use to open streams, then builds the menu canvas on its splash screen and
 * starts the game screen. startApp shows that canvas, and pauseApp switches it to the pause menu.
 * loadImageRes reads packed image files into caller arrays and can keep or free each slot by a
 * mask.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CMidlet extends MIDlet {
    public static CMidlet instance;
    public MenuCanvas mMenu;

    public CMidlet() {
        instance = this;
        // While this is false, KeyState.release ignores key releases, so pressed flags stay set
        // until they are re-enabled or cleared.
        KeyState.enabled = false;
        this.mMenu = new MenuCanvas(this);
        this.mMenu.setScreen(MenuCanvas.SPLASH_SCREEN);
        this.mMenu.gameScreen.setState(105);
        this.mMenu.gameScreen.start();
    }

    /**
     * File layout: an int count, then count int byte lengths, then the images back to back. Only
     * the first min(count, imageArr.length) slots are touched. Without a mask, every such slot is
     * read anew; with one, slots marked false are freed first, slots marked true keep an existing
     * image and skip its bytes, and only empty true slots are decoded. The mask must cover that
     * whole range.
     */
    public static void loadImageRes(Image[] imageArr, int position, int length, boolean[] load, String resourcePath) {
        DataInputStream in = new DataInputStream(instance.getClass().getResourceAsStream(resourcePath));
        try {
            int i;
            int count = in.readInt();
            int[] lengths = new int[count];
            for (i = 0; i < count; i++) {
                lengths[i] = in.readInt();
            }
            if (load != null) {
                for (i = 0; i < count && i < imageArr.length; i++) {
                    if (!load[i] && imageArr[i] != null) {
                        imageArr[i] = null;
                    }
                }
            }
            // Collection is requested after freeing and before decoding, so freed images can be
            // reclaimed first.
            System.gc();
            for (i = 0; i < count && i < imageArr.length; i++) {
                if (load != null) {
                    if (load[i]) {
                        if (imageArr[i] != null) {
                            in.skipBytes(lengths[i]);
                        } else {
                            imageArr[i] = readImage(in, lengths[i]);
                        }
                    } else {
                        in.skipBytes(lengths[i]);
                        imageArr[i] = null;
                    }
                } else {
                    imageArr[i] = readImage(in, lengths[i]);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Reads exactly length bytes and returns null for entries of 10 bytes or fewer, as the font
     * loader does.
     */
    private static Image readImage(DataInputStream input, int length) {
        byte[] buffer = new byte[length];
        try {
            input.readFully(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length > 10 ? Image.createImage(buffer, 0, length) : null;
    }

    public void close() {
        try {
            notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startApp() {
        Display.getDisplay(this).setCurrent(this.mMenu);
    }

    public final void pauseApp() {
        this.mMenu.setScreen(MenuCanvas.PAUSE_MENU);
        this.mMenu.gameScreen.setState(105);
    }

    public final void destroyApp(boolean unconditional) {
    }
}
