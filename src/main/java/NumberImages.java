/*
 * Loads twelve images once from a packed resource and draws number strings with them, 8 pixels
 * apart: each digit uses its own image, '+' uses image 10 and '%' uses image 11.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberImages {
    public static Image[] images;

    public static void loadImages() {
        try {
            if (images == null) {
                images = new Image[12];
                // A null mask means every slot is read from the file.
                CMidlet.loadImageRes(images, 0, images.length, null, "/resources/images_176/picsNum");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any other character makes parseInt throw; the catch prints the string, and drawing stops at
     * that character. Calling this before loadImages fails the same way.
     */
    public static void drawNumbers(Graphics g, int x, int y, String number) {
        try {
            for (int i = 0; i < number.length(); i++) {
                int digit;
                switch (number.charAt(i)) {
                    case '%':
                        digit = 11;
                        break;
                    case '+':
                        digit = 10;
                        break;
                    default:
                        digit = Integer.parseInt("" + number.charAt(i));
                        break;
                }
                drawDigit(g, x + i * 8, y, digit);
            }
        } catch (Exception e) {
            System.out.println("Src: " + number);
            e.printStackTrace();
        }
    }

    private static void drawDigit(Graphics g, int x, int y, int number) {
        g.drawImage(images[number], x, y, Graphics.LEFT | Graphics.TOP);
    }
}
