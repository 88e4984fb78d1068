/*
 * Plays one MIDI resource through a MIDP Player that is created lazily on first play. lastStart is
 * static, so every instance shares the 3-second throttle: a throttled play within 3000 ms of any
 * instance's last start does nothing. stop releases the player's resources but keeps the player
 * for reuse, while close discards it, so the next play builds a new one.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    public Player player;
    public String resourcePath;
    public String mimeType;
    public static long lastStart;

    static {
        lastStart = 0;
    }

    public SoundPlayer(String resourcePath) {
        this.player = null;
        this.mimeType = "audio/midi";
        this.resourcePath = resourcePath;
    }

    private void createPlayer() {
        try {
            if (this.player != null) {
                return;
            }
            // If creation fails, player stays null and the later getState call throws, which
            // playThrottled catches and prints.
            this.player = Manager.createPlayer(getClass().getResourceAsStream(this.resourcePath), this.mimeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void play() {
        playThrottled(true);
    }

    public final void playThrottled(boolean throttle) {
        try {
            long curTime = System.currentTimeMillis();
            // With lastStart at 10000 ms, a throttled call at 12000 is skipped and one at 13000
            // plays; passing false skips this check.
            if (!throttle || curTime >= lastStart + 3000) {
                createPlayer();
                // A player that has already started is left alone and does not reset the throttle.
                if (this.player.getState() != Player.STARTED) {
                    lastStart = curTime;
                    this.player.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.deallocate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.close();
                this.player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no player exists or on any error.
     */
    public final boolean isPlaying() {
        boolean res = false;
        try {
            if (this.player == null) {
                return res;
            }
            if (this.player.getState() == Player.STARTED) {
                res = true;
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }
    }
}
