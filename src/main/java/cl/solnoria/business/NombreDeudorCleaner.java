package cl.solnoria.business;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This class implements a text cleaner for debtor names. It removes
 * certain regular expressions from the debtor name in order to improve
 * future search results.
 */
public class NombreDeudorCleaner {

    /**
     * Compiled once for the class and shared by every instance. clean keeps no state of its own,
     * so any instance gives the same result.
     */
    private static Pattern[] patterns;

    static {
        try {
            // Order matters: each pattern runs on the text left by the one before, and most cut
            // from the match to the end of the line, so an earlier cut can remove a later marker.
            // Matching is case sensitive. The last pattern strips dashes or slashes left at the
            // end.
            patterns = new Pattern[] {
                Pattern.compile("\\(.*"),
                Pattern.compile("DD\\.[0-9].*"),
                Pattern.compile("DD[0-9].*"),
                Pattern.compile("DD [0-9].*"),
                Pattern.compile("-DD.*"),
                Pattern.compile("DD-.*"),
                Pattern.compile("-AVAL.*"),
                Pattern.compile("AVAL-.*"),
                Pattern.compile("AVAL[0-9].*"),
                Pattern.compile("AVAL [0-9].*"),
                Pattern.compile("-AV[0-9].*"),
                Pattern.compile("-AVA[0-9].*"),
                Pattern.compile("-AVL[0-9].*"),
                Pattern.compile("AV-[0-9].*"),
                Pattern.compile("AV\\.[0-9].*"),
                Pattern.compile("-T[0-9].*"),
                Pattern.compile("-T-[0-9].*"),
                Pattern.compile("[\\-/]+$")
            };
        }
        catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        NombreDeudorCleaner cleaner = new NombreDeudorCleaner();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(System.in));
            String nombreDeudor;
            while ((nombreDeudor = reader.readLine()) != null) {
                // The bars make leading and trailing spaces visible in both the raw and the
                // cleaned line.
                System.out.println("|" + nombreDeudor + "|");
                System.out.println("|" + cleaner.clean(nombreDeudor) + "|");
                System.out.println();
            }
        }
        catch (IOException e) {
        }
        finally {
            if (reader != null) {
                try {
                    // Reached whether reading ends at end of input or on a read error.
                    reader.close();
                }
                catch (IOException ex) {
                }
            }
        }

    }

    /**
     * Takes a debtor name and removes certain kinds of regular
     * expressions whose presence makes free text searches more
     * difficult.
     *
     * @param nombreDeudor Debtor name.
     *
     * @return The cleaned debtor name.
     */
    public String clean(String nombreDeudor) {
        // A null name throws NullPointerException at the first matcher call. An empty name comes
        // back empty.
        String nombre = nombreDeudor;

        // Remove the first match of each regular expression from the
        // current version of the name
        for (int i = 0; i < patterns.length; i++) {
            // "JUAN PEREZ DD.12 X": the second pattern cuts "DD.12 X", leaving "JUAN PEREZ ",
            // which is trimmed to "JUAN PEREZ".
            nombre = patterns[i].matcher(nombre).replaceFirst("");
        }

        // Digits are removed anywhere, even outside the markers above.
        nombre = nombre.replaceAll("[0-9]+", "");
        // Must run after digit removal, which can leave double spaces: "ANA 12 ROJAS" becomes "ANA
        // ROJAS", then "ANA ROJAS".
        nombre = nombre.replaceAll("  +", " ");
        return nombre.trim();
    }

}
