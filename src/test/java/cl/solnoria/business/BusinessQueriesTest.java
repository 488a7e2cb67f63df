package cl.solnoria.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BusinessQueriesTest {

    @Test
    public void cleanTrimsAndUpperCasesBeforeCutting() {
        assertEquals("JUAN PEREZ", BusinessQueries.clean("  juan perez dd.1 x  "));
    }

    @Test
    public void datesAndPeriodsGetTheirCentury() {
        assertNull(BusinessQueries.toAbsoluteDate(0));
        assertEquals("19680101", BusinessQueries.toAbsoluteDate(680101).toString(3, ""));
        assertEquals("20671231", BusinessQueries.toAbsoluteDate(671231).toString(3, ""));
        assertEquals(0, BusinessQueries.toPeriod(0));
        assertEquals(201503, BusinessQueries.toPeriod(1503));
    }

    @Test
    public void insuranceCodesAndNamesMapBothWays() {
        assertEquals(BusinessConstants.SEGURO_DESGRAVAMEN, BusinessQueries.getTipoSeguro("SD"));
        assertEquals(BusinessConstants.SEGURO_TELEASISTENCIA, BusinessQueries.getTipoSeguro("SA"));
        assertEquals(-1, BusinessQueries.getTipoSeguro("XX"));
        assertEquals("SV", BusinessQueries.getNombreSeguro(BusinessConstants.SEGURO_VIDA));
        assertEquals("SC", BusinessQueries.getNombreSeguro(BusinessConstants.SEGURO_CESANTIA));
    }

}
