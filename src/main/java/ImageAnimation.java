/*
 * Holds an ordered list of frame images and steps through them once, with no looping. Each
 * advance() call either waits out the hold count or moves to the next frame. Once the index passes
 * the last frame, isFinished() is true and getCurrentImage() returns null until rewind().
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageAnimation {
    public Vector frames;
    public int    currentFrame = 0;
    public int    counter = 0;
    public int    reserved = 0;
    public int    holdTicks = 0;
    public int    frameDelay = 0;

    public ImageAnimation() {
        frames = new Vector();
    }

    /**
     * holdTicks is post-decremented, so with frameDelay 2 the first call advances at once and each
     * later frame waits two calls, advancing on the third. Calls stop changing anything after the
     * last frame.
     */
    public final void advance() {
        if (currentFrame < frames.size()) {
           if (holdTicks-- <= 0) {
               ++currentFrame;
               holdTicks = frameDelay;
           }
        }
    }

    public final void rewind() {
        currentFrame = 0;
    }

    public final boolean isFinished() {
        if (currentFrame >= frames.size()) {
            return true;
        }

        return false;
    }

    public final Image getCurrentImage() {
        if (isFinished()) {
            return null;
        }

        return (Image) frames.elementAt(currentFrame);
    }

    /**
     * The copy holds the same Image references and frameDelay, but it starts at frame 0 with
     * counters at zero, whatever this animation's position.
     */
    public final ImageAnimation copy() {
       ImageAnimation newAnim = new ImageAnimation();
       for (int i = 0; i < frames.size(); ++i) {
           newAnim.frames.addElement(frames.elementAt(i));
       }
       newAnim.frameDelay = frameDelay;

       return newAnim;
    }
}
