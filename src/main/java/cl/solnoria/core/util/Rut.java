package cl.solnoria.core.util;

import java.io.Serializable;

/**
 * A Chilean RUT, kept as its number without the check digit.
 */
public class Rut implements Serializable {

    private static final long serialVersionUID = 1L;

    private int number;

    /**
     * @param rut Text of the RUT, such as the tables hold it: "12345678", or with its check digit
     *            at the end: "123456785".
     * @param conDigito Whether the text ends in the check digit, which is then dropped.
     *
     * @throws NumberFormatException If what is left is not a number.
     */
    public Rut(String rut, boolean conDigito) {
        String digits = rut.trim();
        if (conDigito) digits = digits.substring(0, digits.length() - 1);
        number = Integer.parseInt(digits);
    }

    /**
     * @return The number of the RUT, without the check digit.
     */
    public int getNumber() {
        return number;
    }

}
