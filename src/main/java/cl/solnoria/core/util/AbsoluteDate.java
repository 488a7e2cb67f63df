package cl.solnoria.core.util;

import java.io.Serializable;

/**
 * A calendar date with no time of day and no time zone.
 */
public class AbsoluteDate implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Format code for year, month and day, in that order: "20150301". */
    public static final int YYYYMMDD = 3;

    private int year;
    private int month;
    private int day;

    /**
     * @param text The date, such as "20150301".
     * @param format Format code of the text. Only YYYYMMDD is known.
     *
     * @throws IllegalArgumentException If the code is unknown or the text is not eight digits.
     */
    public AbsoluteDate(String text, int format) {
        checkFormat(format);
        if (text == null || !text.matches("[0-9]{8}"))
            throw new IllegalArgumentException("A date in format YYYYMMDD was expected: " + text);
        year  = Integer.parseInt(text.substring(0, 4));
        month = Integer.parseInt(text.substring(4, 6));
        day   = Integer.parseInt(text.substring(6, 8));
    }

    /**
     * @param format Format code. Only YYYYMMDD is known.
     * @param separator Text put between year, month and day.
     *
     * @return The date in that format: toString(YYYYMMDD, "") gives "20150301".
     */
    public String toString(int format, String separator) {
        checkFormat(format);
        return Padder.lpad(year, 4, '0') + separator + Padder.lpad(month, 2, '0') + separator
            + Padder.lpad(day, 2, '0');
    }

    /**
     * @return The period of the date as YYYYMM: 201503 for 20150301.
     */
    public int getPeriod() {
        return year * 100 + month;
    }

    private static void checkFormat(int format) {
        if (format != YYYYMMDD) throw new IllegalArgumentException("Unknown date format " + format);
    }

}
