import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared state and helpers: the screen size and settings read from config.txt, the font, the
 * keypad state, and text, image and drawing utilities.
 */
public final class GameUtil {

    // screen size, from config.txt's wh
    public static int screenWidth;
    public static int screenHeight;

    public static Font font;
    public static byte fontHeight;

    // config.txt's gc and allowMusic, and the player's music choice
    public static boolean gcEnabled;
    public static boolean musicEnabled;
    public static boolean musicOn;

    // keypad state
    public static boolean[] keyHeld;
    public static int[] keyStartTick;
    public static int[] keyLastTick;
    public static int[] keyRepeatCount;
    public static int[] keyRepeatDelay;
    public static int[] keyPressCount;
    public static boolean[] keyDone;
    public static boolean[] toggles;

    /**
     * Reads a resource as UTF-8 text; null when it is missing.
     */
    public static String readText(String path) {
        try {
            // getResourceAsStream gives null for a missing resource; the NullPointerException that
            // follows is caught, so the method returns null.
            InputStream in = GameUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text between the start and the end marker, without the white space around it.
     */
    public static String extractSection(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        // The end marker is looked for only after the start marker; if it is absent, substring
        // throws.
        return text.substring(from, text.indexOf(end, from)).trim();
    }

    /**
     * The section between the markers, split at the separator.
     */
    public static String[] parseBlock(String text, String start, String end, String separator) {
        return split(extractSection(text, start, end), separator);
    }

    /**
     * A key's value in a text of key=value lines; 0 when the key is absent.
     */
    public static int readInt(String text, String key) {
        String value = readValue(text, key);
        // A value that is not a number throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * A key's comma-separated values; null when the key is absent.
     */
    public static short[] readShorts(String text, String key) {
        String value = readValue(text, key);
        if (value == null) {
            return null;
        }
        String[] parts = split(value, ",");
        short[] values = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Short.parseShort(parts[i].trim());
        }
        return values;
    }

    private static String readValue(String text, String key) {
        // The leading newline lets a key on the first line match, and a key matches only at a line
        // start: gc does not match xgc=1. at is the key's own index in text, so from lands just
        // past the =.
        int at = ("\n" + text).indexOf("\n" + key + "=");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 1;
        int to = text.indexOf('\n', from);
        // trim drops the \r of CRLF lines.
        return text.substring(from, to < 0 ? text.length() : to).trim();
    }

    /**
     * Splits the text at the separator, then wraps each line by character to the pixel width in
     * the current font.
     */
    public static String[] splitLines(String text, String separator, int width) {
        // A line breaks before the character that would make it too wide, but always keeps at
        // least one character. Empty parts stay as empty lines.
        String[] parts = split(text, separator);
        Vector lines = new Vector();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int start = 0;
            for (int end = 1; end <= part.length(); end++) {
                if (end - start > 1 && font.substringWidth(part, start, end - start) > width) {
                    lines.addElement(part.substring(start, end - 1));
                    start = end - 1;
                }
            }
            lines.addElement(part.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        // The separator must not be empty: it would be found at start every time and the loop
        // would never end. Separators at either end give empty strings.
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Loads an image resource; null when it cannot be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Draws a number from digit glyphs, left to right from x, each glyphWidth apart.
     */
    public static void drawNumber(Graphics graphics, int number, int x, int y, Image[] digits, int glyphWidth, int anchor) {
        String text = String.valueOf(number);
        for (int i = 0; i < text.length(); i++) {
            // digits holds the glyphs 0 to 9 in order; number must not be negative, as a minus
            // sign gives a negative index.
            graphics.drawImage(digits[text.charAt(i) - '0'], x + i * glyphWidth, y, anchor);
        }
    }

    /**
     * Draws text in one colour over a one-pixel outline in another.
     */
    public static void drawText(Graphics graphics, String text, int x, int y, int color, int outlineColor, int anchor) {
        graphics.setColor(outlineColor);
        // The outline is the text shifted one pixel left, right, up and down.
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }
}
