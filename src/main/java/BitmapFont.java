/*
 * Loads up to three bitmap fonts from resources, then measures and draws text with them or with
 * the platform default font. Font ID 100 means the default font, and IDs from 101 pick loaded slot
 * ID minus 101. Each loaded font is split into character sets, and each set has one strip image,
 * running x offsets, a y offset and a descriptor of the characters it holds. findGlyph turns a
 * character into a glyph index and stores its set in the shared currentSet, which getOffsets and
 * drawText then read, so lookups and offset reads sit together in blocks synchronized on lock.
 * load must run before any call with an ID above 100.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Platform font used whenever the font ID is 100.
     */
    private static Font font = Font.getDefaultFont();
    private static Image[][] glyphImages;
    /**
     * Per font, per set: running x offsets into the strip image, so glyph k spans from bounds[k]
     * up to bounds[k + 1], and a set holds one glyph fewer than it has bounds.
     */
    public static int[][][] glyphBounds;
    /**
     * Per font, per set: vertical offset added to y when the strip is clipped and drawn.
     */
    public static int[][] glyphYOffsets;
    /**
     * Per font, per set: two characters mean an inclusive range, three mean a range plus one extra
     * character, and any other length is a plain list of characters.
     */
    public static String[][] charSets;
    /**
     * Set picked by the latest findGlyph call; one value shared by all fonts and threads.
     */
    private static int currentSet = 0;
    private static Object lock = new Object();
    private static int[] heights;

    /**
     * Runs only once, because later calls find glyphImages already set. Path i fills slot i, so it
     * becomes font ID 101 + i; a read error in one file is caught inside loadFont, so later paths
     * still load.
     */
    public static void load(String[] fontPaths) {
        try {
            if (glyphImages == null) {
                heights = new int[3];
                glyphYOffsets = new int[3][];
                glyphImages = new Image[3][];
                glyphBounds = new int[3][][];
                charSets = new String[3][];
                for (int i = 0; i < fontPaths.length; i++) {
                    loadFont(fontPaths[i], i);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads in this exact order: a height byte, a set count byte, then for each set a bound count
     * byte followed by that count minus one width bytes, then every set's descriptor as UTF, one
     * y-offset byte per set, one int image length per set, and finally the image bytes set by set.
     */
    private static void loadFont(String filename, int index) {
        DataInputStream in = new DataInputStream(CMidlet.instance.getClass().getResourceAsStream(filename));
        try {
            int i;
            // readByte is signed, so heights, counts and widths above 127 come back negative.
            heights[index] = in.readByte();
            int setCount = in.readByte();
            glyphImages[index] = new Image[setCount];
            glyphBounds[index] = new int[setCount][];
            charSets[index] = new String[setCount];
            glyphYOffsets[index] = new int[setCount];
            for (i = 0; i < setCount; i++) {
                int numBounds = in.readByte();
                glyphBounds[index][i] = new int[numBounds];
                // Starts at 1 so that bounds[0] stays 0 as the left edge of the first glyph. With
                // widths 5 and 3 (numBounds 3), the array goes from [0, 5, 3] to [0, 5, 8], so
                // glyph 1 spans x 5 to 8.
                for (int j = 1; j < numBounds; j++) {
                    glyphBounds[index][i][j] = in.readByte();
                }
                // stored as widths, turned into running x offsets
                for (int j = 1; j < numBounds; j++) {
                    glyphBounds[index][i][j] += glyphBounds[index][i][j - 1];
                }
            }
            for (i = 0; i < setCount; i++) {
                charSets[index][i] = in.readUTF();
            }
            for (i = 0; i < setCount; i++) {
                glyphYOffsets[index][i] = in.readByte();
            }
            int[] imageLengths = new int[setCount];
            for (i = 0; i < setCount; i++) {
                imageLengths[i] = in.readInt();
            }
            for (i = 0; i < setCount; i++) {
                glyphImages[index][i] = readImage(in, imageLengths[i]);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests collection of the image byte buffers whether or not loading succeeded.
        System.gc();
    }

    /**
     * Always consumes exactly length bytes, so the next image stays aligned, and a length of 10 or
     * less yields null instead of an image. If readFully fails, the error is printed and the
     * partly filled buffer is still decoded.
     */
    private static Image readImage(DataInputStream is, int length) {
        byte[] byteArray = new byte[length];
        try {
            is.readFully(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length > 10 ? Image.createImage(byteArray, 0, length) : null;
    }

    /**
     * ID 100 gives the default font's height; other IDs index heights by ID minus 101, so only 101
     * to 103 are in range.
     */
    public static int getHeight(int fontID) {
        if (fontID == 100) {
            return font.getHeight();
        }
        return heights[fontID - 101];
    }

    /**
     * Adds each found glyph's width, bounds[index + 1] minus bounds[index], plus 4 pixels for each
     * character that no set holds. For "AB?", where A is 5 wide, B is 3 wide and '?' is in no set,
     * the result is 5 + 3 + 4 = 12.
     */
    private static int getWidth(String text, int fontID) {
        if (fontID == 100) {
            return font.stringWidth(text);
        }
        fontID -= 101;
        int i = 0;
        int width = 0;
        int missing = 0;
        while (i < text.length()) {
            // findGlyph sets currentSet and getOffsets reads it, so both must run under the same
            // lock.
            synchronized (lock) {
                int index = findGlyph(text.charAt(i), fontID);
                if (index == -1) {
                    missing++;
                } else {
                    try {
                        // An out-of-range index is swallowed, and that character adds nothing.
                        width += getOffsets(fontID)[index + 1] - getOffsets(fontID)[index];
                    } catch (Exception e) {
                    }
                }
            }
            i++;
        }
        return width + (missing * 4);
    }

    /**
     * Always draws with font ID 101, the first loaded font.
     */
    public static void draw(Graphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor, 101);
    }

    private static void drawText(Graphics g, String text, int x, int y, int anchor, int fontID) {
        if (fontID == 100) {
            // drawString does not accept VCENTER, so HCENTER|VCENTER is changed to HCENTER|TOP.
            if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
                anchor = Graphics.HCENTER | Graphics.TOP;
            }
            // Draws default-font text in black, then puts the caller's color back.
            int color = g.getColor();
            g.setColor(0);
            g.drawString(text, x, y, anchor);
            g.setColor(color);
            return;
        }
        fontID -= 101;
        int height = heights[fontID];
        int i = 0;
        // The caller's clip is saved because each glyph narrows it, and it is restored after the
        // loop.
        int clipHeight = g.getClipHeight();
        int clipWidth = g.getClipWidth();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        // Centering shifts left by half the width and up by half the height, so text 40 wide and
        // 10 high at (100, 50) starts at (80, 45). Anchors other than this one and RIGHT|TOP are
        // drawn as if LEFT|TOP.
        if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
            x -= getWidth(text, fontID + 101) / 2;
            y -= height / 2;
        }
        // For RIGHT|TOP the text is shifted left by its full width.
        if (anchor == (Graphics.RIGHT | Graphics.TOP)) {
            x -= getWidth(text, fontID + 101);
        }
        while (i < text.length()) {
            try {
                int index;
                int endOffset = 0;
                int startOffset = 0;
                // Offsets are copied to locals while the lock still holds currentSet on this
                // character's set.
                synchronized (lock) {
                    index = findGlyph(text.charAt(i), fontID);
                    if (index != -1) {
                        endOffset = getOffsets(fontID)[index + 1];
                        startOffset = getOffsets(fontID)[index];
                    }
                }
                // A space always advances 4 pixels, even when a set holds a glyph for it, while
                // any other character with no glyph is skipped without moving x.
                if (text.charAt(i) == ' ' || index == -1) {
                    if (text.charAt(i) == ' ') {
                        x += 4;
                    }
                } else {
                    // Each set is a single strip image. The clip exposes one glyph, and drawing at
                    // x - startOffset lines that glyph up with x.
                    g.setClip(x, y + glyphYOffsets[fontID][currentSet], endOffset - startOffset, height);
                    g.drawImage(glyphImages[fontID][currentSet], x - startOffset, y + glyphYOffsets[fontID][currentSet], Graphics.LEFT | Graphics.TOP);
                    x += endOffset - startOffset;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            i++;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Reads currentSet, so it gives the right set only directly after findGlyph for the same font.
     */
    private static int[] getOffsets(int fontIdx) {
        return glyphBounds[fontIdx][currentSet];
    }

    // Finds the glyph index of a character and selects its set; -1 if no set holds it
    private static int findGlyph(char t, int fontIdx) {
        for (int i = 0; i < glyphBounds[fontIdx].length; i++) {
            // With descriptor "AZ", 'C' gives index 'C' - 'A' = 2.
            if (charSets[fontIdx][i].length() == 2) {
                if (charSets[fontIdx][i].charAt(0) <= t && t <= charSets[fontIdx][i].charAt(1)) {
                    currentSet = i;
                    return t - charSets[fontIdx][i].charAt(0);
                }
            } else if (charSets[fontIdx][i].length() == 3) {
                if (charSets[fontIdx][i].charAt(0) <= t && t <= charSets[fontIdx][i].charAt(1)) {
                    currentSet = i;
                    return t - charSets[fontIdx][i].charAt(0);
                } else if (charSets[fontIdx][i].charAt(2) == t) {
                    currentSet = i;
                    return glyphBounds[fontIdx][i].length - 2;
                }
            } else if (charSets[fontIdx][i].indexOf(t) != -1) {
                currentSet = i;
                return charSets[fontIdx][i].indexOf(t);
            }
        }
        return -1;
    }
}
