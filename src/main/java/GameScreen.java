import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Runs the loop that drives the menus and the game. State 105 means no game is running and the
 * loop drives the menus; state 100 means the game is being played.
 */
public final class GameScreen implements Runnable {
    public MenuCanvas  menu;
    public Thread      thread;
    public boolean     running;
    public int         state;

    public SoundPlayer sfxPlayer = new SoundPlayer("/resources/midi/sfx.mid");

    // Saved settings: sound on and no score until a record says otherwise.
    public boolean soundEnabled = true;
    public int     scoreX;
    public int     currentScore;

    // hasSave: a game is in memory and can be resumed. saveSelected: the game being started came
    // from the save.
    public boolean hasSave;
    public boolean saveSelected;
    public boolean resumePending;

    // 110 once the animation frames are loaded.
    public int gameMode;
    public int animIndex;
    public static Image[] animFrames;
    public static int     animBase = 0;

    public GameScreen(MenuCanvas menu) {
        this.menu = menu;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * The first call starts the loop thread and nothing else; every later call starts a game on
     * the logo screen.
     */
    public final void start() {
        // The first call only starts the loop thread and leaves the game fields untouched. Later
        // calls skip this branch.
        if (thread == null) {
            running = true;
            thread = new Thread(this);
            thread.start();
            return;
        }

        hasSave = false;
        // A score above zero, such as one read by loadSettings, marks the coming game as started
        // from the save.
        saveSelected = currentScore > 0;
        menu.setScreen(MenuCanvas.LOGO_MENU);

        // The frames are loaded once and kept for every later game.
        if (animFrames == null) {
            animFrames = new Image[4];
            CMidlet.loadImageRes(animFrames, 0, animFrames.length, null, "/resources/images_176/picsAnim");
        }
        // Only a loaded first frame turns on the animation. Otherwise draw shows just the score.
        if (animFrames[0] != null) {
            gameMode = 110;
        }
        animIndex = 0;

        // The logo screen now shows its blinking Continue, and a key there starts play.
        hasSave = true;
    }

    public final void run() {
        while (running) {
            // Both checks must hold to play. After '*' the state is 105, so the next steps drive
            // the pause menu.
            if (state == 100 && menu.screenState == MenuCanvas.IN_GAME) {
                play();
            } else {
                menu.updateInput();
            }

            // Key releases are ignored, so each press is cleared once the step has used it.
            KeyState.clearAll();
            menu.repaintAndWait();

            try {
                // With the 50 ms sleep the loop runs at most 20 steps a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    private void play() {
        // The index wraps over the four frames: 3 + 1 gives 0.
        animIndex = (animIndex + 1) % animFrames.length;

        // Key 16 is FIRE and key 11 is '*'.
        if (KeyState.isPressed(16)) {
            currentScore += 10;
            if (soundEnabled) {
                sfxPlayer.play();
            }
        }
        // After this the next step drives the menus instead of play.
        if (KeyState.isPressed(11)) {
            setState(105);
            menu.setScreen(MenuCanvas.PAUSE_MENU);
        }
    }

    public final void draw(Graphics g) {
        if (gameMode == 110) {
            // animBase plus animIndex must stay below the four loaded frames.
            g.drawImage(animFrames[animBase + animIndex], 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        }

        String score = "" + currentScore;
        // Each digit counts 8 px, so the number is centred on x 88. For example, "120" is 24 px
        // wide and starts at 76.
        NumberImages.drawNumbers(g, 88 - score.length() * 8 / 2, 4, score);
    }

    /**
     * The record holds soundEnabled, scoreX and currentScore, in that order.
     */
    public final void loadSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            // A fresh store has no record, so the defaults stay. Record 1 is the one saveAndQuit
            // writes.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                soundEnabled = in.readBoolean();
                scoreX = in.readInt();
                currentScore = in.readInt();
                in.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the settings, ends the loop and closes the MIDlet.
     */
    public final void saveAndQuit(int x, int score) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(soundEnabled);
            // This writes the arguments, not the scoreX and currentScore fields. Only the sound
            // flag comes from this object.
            out.writeInt(x);
            out.writeInt(score);
            byte[] data = bytes.toByteArray();

            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() == 0) {
                // In a fresh store the first added record gets id 1, which loadSettings and
                // setRecord use.
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loop ends even if the save failed.
        running = false;
        CMidlet.instance.close();
    }
}
