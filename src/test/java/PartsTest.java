/*
 * Tries single parts against the MIDlet's own resources: the SoundPlayer 3000 ms start throttle,
 * ImageAnimation timing and copying, CMidlet.loadImageRes masking and short entries, BitmapFont
 * widths, and where NumberImages stops. blank() gives all-black images, and pixel() drops the
 * alpha byte. Any non-zero colour therefore means something was drawn there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on, tried on the parts with the MIDlet's own resources. */
public class PartsTest {
    @BeforeClass
    public static void startPhone() throws Exception {
        // Phone.start launches the MIDlet only if no instance exists yet, so this is harmless
        // after other classes have run.
        Phone.start();
    }

    private static Image blank(int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    private static boolean lit(Image image, int x, int y) {
        return pixel(image, x, y) != 0;
    }

    @Test
    public void secondPlayWithin3000msIsDropped() {
        // lastStart is static and shared by every player. Setting it to 0 lets the first play
        // start whatever earlier tests played.
        SoundPlayer.lastStart = 0;
        SoundPlayer first = new SoundPlayer("/resources/midi/music.mid");
        SoundPlayer second = new SoundPlayer("/resources/midi/music.mid");
        first.play();
        // The second start falls within 3000 ms of the first, so it is dropped and only the first
        // player plays.
        second.play();
        assertTrue(first.isPlaying());
        assertFalse(second.isPlaying());

        // With false, the second player starts despite the recent start.
        second.playThrottled(false);
        assertTrue(second.isPlaying());
        first.close();
        second.close();
    }

    @Test
    public void isPlayingOnlyWhileStarted() {
        SoundPlayer.lastStart = 0;
        SoundPlayer music = new SoundPlayer("/resources/midi/music.mid");
        assertFalse(music.isPlaying());
        music.play();
        assertTrue(music.isPlaying());
        music.stop();
        assertFalse(music.isPlaying());
        music.close();
    }

    @Test
    public void animationHoldsEachFrameForFrameDelayCalls() {
        ImageAnimation animation = new ImageAnimation();
        animation.frames.addElement(blank(1, 1));
        animation.frames.addElement(blank(1, 1));
        // Traced: the first advance moves to frame 1, the next two keep frame 1, and the fourth
        // finishes the animation, after which getCurrentImage gives null.
        animation.frameDelay = 2;

        animation.advance();
        assertEquals(1, animation.currentFrame);
        animation.advance();
        animation.advance();
        assertEquals(1, animation.currentFrame);
        assertSame(animation.frames.elementAt(1), animation.getCurrentImage());
        animation.advance();
        assertTrue(animation.isFinished());
        assertNull(animation.getCurrentImage());
    }

    @Test
    public void copyStartsAtFrameZeroWithTheSameFramesAndDelay() {
        ImageAnimation animation = new ImageAnimation();
        animation.frames.addElement(blank(1, 1));
        animation.frameDelay = 3;
        // Moves the original on first, so that the copy's frame 0 shows a reset and not a copied
        // position.
        animation.advance();

        ImageAnimation copy = animation.copy();
        assertEquals(0, copy.currentFrame);
        assertEquals(3, copy.frameDelay);
        assertSame(animation.frames.elementAt(0), copy.getCurrentImage());
    }

    @Test
    public void loadMaskDropsUnwantedAndKeepsLoadedSlots() {
        Image[] images = new Image[4];
        Image kept = blank(1, 1);
        images[1] = kept;
        images[2] = blank(1, 1);
        // Slot 0 is wanted and empty, so it loads. Slot 1 is wanted but already filled, so it is
        // kept. Slot 2 is unwanted, so it becomes null. Slot 3 loads after two entries that were
        // not decoded.
        boolean[] load = {true, true, false, true};

        CMidlet.loadImageRes(images, 0, 4, load, "/resources/images_176/picsNum");
        assertNotNull(images[0]);
        assertSame(kept, images[1]);
        assertNull(images[2]);
        // Each digit has its own colour: slot 3 holds the fourth entry, so the stream stayed
        // aligned over the skipped ones.
        Image[] all = new Image[4];
        CMidlet.loadImageRes(all, 0, 4, null, "/resources/images_176/picsNum");
        assertEquals(pixel(all[3], 0, 0), pixel(images[3], 0, 0));
    }

    @Test
    public void entriesOf10BytesOrFewerGiveNull() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeInt(10);
        out.writeInt(3);
        out.write(new byte[13]);
        // Writes a resource at the class path root: a count of 2, lengths 10 and 3, then 13 zero
        // bytes covering both entries.
        Files.write(Paths.get(PartsTest.class.getResource("/").toURI()).resolve("shortEntries"), bytes.toByteArray());

        // A slot whose entry failed to decode would keep its old image.
        Image[] images = {blank(1, 1), blank(1, 1)};
        CMidlet.loadImageRes(images, 0, 2, null, "/shortEntries");
        assertNull(images[0]);
        assertNull(images[1]);
    }

    @Test
    public void extraLetterOfTheThreeCharacterSetDrawsItsGlyph() {
        Image image = blank(20, 10);
        // U+0451 belongs to one of the font's sets. Drawn from the left-top anchor, its glyph
        // lights pixel (0,0).
        BitmapFont.draw(image.getGraphics(), "\u0451", 0, 0, Graphics.LEFT | Graphics.TOP);
        assertTrue(lit(image, 0, 0));
    }

    @Test
    public void missingGlyphAdvancesNothingButCounts4pxForRightAnchor() {
        Image image = blank(40, 10);
        // No set holds the first character; 'A' is 6 px wide, so the text is 10 px wide.
        BitmapFont.draw(image.getGraphics(), "\u4e00A", 30, 0, Graphics.RIGHT | Graphics.TOP);
        assertFalse(lit(image, 19, 0));
        assertTrue(lit(image, 20, 0));
        assertTrue(lit(image, 24, 0));
        assertFalse(lit(image, 25, 0));
    }

    @Test
    public void drawNumbersStopsAtAnUnknownCharacter() {
        Image image = blank(40, 10);
        // '+' draws at x 0. 'x' is unknown, so drawing stops and x 16, two 8 px places on, stays
        // dark where '1' would have gone.
        NumberImages.drawNumbers(image.getGraphics(), 0, 0, "+x1");
        assertTrue(lit(image, 0, 0));
        assertFalse(lit(image, 16, 0));
    }
}
