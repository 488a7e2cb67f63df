/*
 * Office 12 with folio 1234567 formats as "12-00123456-7": the last digit is set apart and the
 * rest is padded to eight.
 */
package cl.solnoria.business.TO;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CreditoTest {

    @Test
    public void formattedIDSplitsTheCheckDigitAndPadsTheNumber() {
        Credito credito = new Credito();
        credito.setOficinaProcesoID(12);
        credito.setFolio(1234567);
        assertEquals("12-00123456-7", credito.getFormattedID());
    }

}
