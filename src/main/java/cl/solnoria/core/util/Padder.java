package cl.solnoria.core.util;

/**
 * Pads numbers to a fixed width.
 */
public class Padder {

    /**
     * Pads the decimal text of a number on the left up to the given width. A longer text is
     * returned whole: lpad(123456, 8, '0') gives "00123456".
     *
     * @param value Number to pad.
     * @param width Width of the result.
     * @param c Character put on the left.
     *
     * @return The padded text.
     */
    public static String lpad(int value, int width, char c) {
        StringBuffer buf = new StringBuffer(String.valueOf(value));
        while (buf.length() < width) buf.insert(0, c);
        return buf.toString();
    }

}
