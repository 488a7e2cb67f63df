/*
 * Runs names through the cleaner both by main and by clean. main reads standard input line by line
 * and prints each line raw and then cleaned, each between bars, followed by a blank line. The
 * streams are swapped for the run and restored in finally, so later tests keep the real ones.
 */
package cl.solnoria.business;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NombreDeudorCleanerTest {

    @Test
    public void mainPrintsEachNameRawAndCleaned() {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("JUAN PEREZ DD.12 X\n  ana 12 rojas  \n".getBytes()));
            System.setOut(new PrintStream(printed, true));
            NombreDeudorCleaner.main(new String[0]);
        }
        finally {
            System.setIn(in);
            System.setOut(out);
        }
        String nl = System.lineSeparator();
        assertEquals("|JUAN PEREZ DD.12 X|" + nl + "|JUAN PEREZ|" + nl + nl
            + "|  ana 12 rojas  |" + nl + "|ana rojas|" + nl + nl, printed.toString());
    }

    @Test
    public void cleanCutsMarkersDigitsSpacesAndTrailingDashes() {
        NombreDeudorCleaner cleaner = new NombreDeudorCleaner();
        // Text is dropped from a marker such as "(AVAL" or "-AVAL" onwards, digits go along with
        // their extra space, and trailing dashes and slashes are cut.
        assertEquals("PEDRO SOTO", cleaner.clean("PEDRO SOTO (AVAL 2) DE LA FUENTE"));
        assertEquals("MARIA DIAZ", cleaner.clean("MARIA DIAZ-AVAL1"));
        assertEquals("ANA ROJAS", cleaner.clean("ANA 12 ROJAS"));
        assertEquals("LUIS ROJAS", cleaner.clean("LUIS ROJAS -/"));
        // Markers are case sensitive.
        assertEquals("juan dd.", cleaner.clean("juan dd.1"));
    }

}
