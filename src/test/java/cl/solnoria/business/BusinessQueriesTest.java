/*
 * One in-memory H2 database is built once for the class and filled with a few rows per table; each
 * test then gets its own BusinessQueries, opened before it and closed after it. The static helpers
 * are checked directly. The queries are checked by reading those rows back, and the caches by
 * changing a row through execute and reading it again before and after purge. Each of the two
 * tests that update a row is the only one that asserts on that row.
 */
package cl.solnoria.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cl.solnoria.business.TO.Comuna;
import cl.solnoria.business.TO.Credito;
import cl.solnoria.business.TO.Cuota;
import cl.solnoria.business.TO.Direccion;
import cl.solnoria.business.TO.Oficina;
import cl.solnoria.business.TO.Seguro;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.sql.DataNotAvailableException;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of BusinessQueries, then its queries on an H2 database in DB2 mode loaded from the
 * shipped schema.
 */
public class BusinessQueriesTest {

    /**
     * Static, so the rows loaded once in loadDatabase are seen by every test; each getConnection
     * call opens a new connection to the same named in-memory database.
     */
    private static JdbcDataSource dataSource;

    private BusinessQueries queries;

    @BeforeClass
    public static void loadDatabase() throws SQLException {
        dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after execute closes its
        // connection; without it the loaded rows would vanish between statements.
        dataSource.setURL("jdbc:h2:mem:business;MODE=DB2;DB_CLOSE_DELAY=-1");
        execute("RUNSCRIPT FROM 'classpath:/cl/solnoria/business/schema.sql'");
        // Values are given in the column order of each table; only 20150301 has a UF row, so
        // 20150302 finds none.
        execute("INSERT INTO LSGDTA.I00G01 VALUES (?, ?)", 20150301, 24557.25);
        // Four validity rows, two of them for 20150101 with brackets starting at 0 and 200, so
        // both the date and the amount pick the rate.
        execute("INSERT INTO CRDTA.CSF1110 VALUES (?, ?, ?)", 20140101, 0, 30);
        execute("INSERT INTO CRDTA.CSF1110 VALUES (?, ?, ?)", 20150101, 0, 36);
        execute("INSERT INTO CRDTA.CSF1110 VALUES (?, ?, ?)", 20150101, 200, 24);
        execute("INSERT INTO CRDTA.CSF1110 VALUES (?, ?, ?)", 20160101, 0, 20);
        // Office 1 is padded and lower case, to be read back trimmed and upper-cased; office 2 has
        // 0 in its second column and is expected as null.
        execute("INSERT INTO CMDTA.CM26F1 VALUES (?, ?, ?, ?)", 1, 1, " av. central 100 ", "santiago");
        execute("INSERT INTO CMDTA.CM26F1 VALUES (?, ?, ?, ?)", 2, 0, "cerrada 1", "talca");
        execute("INSERT INTO CMDTA.CM26F1 VALUES (?, ?, ?, ?)", 3, 1, "prat 50", "iquique");
        execute("INSERT INTO BCDTA.BC23F1 VALUES (?, ?, ?)", 13101, "santiago centro", "santiago");
        // Person 11111111 has addresses of type 2 and type 1, with type 2 inserted first; only the
        // type 1 address is expected back, and 22222222, with type 2 alone, gets null.
        execute("INSERT INTO BCDTA.BC07F1 VALUES (?, ?, ?, ?)", 11111111, 2, "OTRA 1", 13101);
        execute("INSERT INTO BCDTA.BC07F1 VALUES (?, ?, ?, ?)", 11111111, 1, "ALAMEDA 340", 13101);
        execute("INSERT INTO BCDTA.BC07F1 VALUES (?, ?, ?, ?)", 22222222, 2, "OTRA 2", 13101);
        // 11111111 is only in AF02F1 and 22222222 only in PEF1500, so both name tables are
        // exercised.
        execute("INSERT INTO AFDTA.AF02F1 VALUES (?, ?, ?, ?)", 11111111, "juan", "perez", "soto");
        execute("INSERT INTO PREXP.PEF1500 VALUES (?, ?, ?)", 22222222, "ana", "rojas diaz");
        execute("INSERT INTO CMDTA.CM02F1 VALUES (?, ?)", 77777777, "comercial sur");
        execute("INSERT INTO FEEXP.PEF1010 VALUES (?, ?)", 88888888, "caja norte");
        // OFIPRO, CREFOL, OFICOD, CRELIN, CREDEUSIT, CRETOP, AFIRUT, AFINOM, EMPRUT, EMPCRECOD,
        // CRENOMMON, CREREAMON, CREGASOPE, CREHONMON, CREIMPMON, CRENOMACU, CRETAS, CREOTOFEC,
        // CREFECCAN, CREESTPTM, CRECUOTOT, CRECUOMON, CREOFIPGO, RUTAVAL1, RUTAVAL2, TIPAFIL
        String credito =
            "INSERT INTO CRDTA.CSF1000 VALUES (" + String.join(", ", Collections.nCopies(26, "?")) + ")";
        // First credit: a name with a marker and digits to be cleaned, the short dates 150301 and
        // 1712, and RUTAVAL2 0, expected back as null.
        execute(credito, 12, 1234567, 13, 4, 1, 2, 11111111, " juan perez dd.12 x", 77777777, 55,
            1000000, 1200000, 10000, 20000, 8000, 300000, 1.5, 150301, 1712, 1, 24, 50000, 14,
            33333333, 0, 2);
        // Second credit has AFIRUT 0, which getCredito is expected to reject.
        execute(credito, 12, 7654321, 13, 4, 1, 2, 0, "SIN RUT", 77777777, 55,
            1, 1, 0, 0, 0, 0, 1.5, 150301, 0, 1, 1, 1, 14, 0, 0, 1);
        String cuota = "INSERT INTO RCDTA.CSF200 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Two instalments of the first credit, with states 0 and 1 and due dates in YYYYMMDD.
        execute(cuota, 12, 1234567, 1, 0, 50000, 40000, 10000, 1000000, 20150401);
        execute(cuota, 12, 1234567, 2, 1, 0, 41000, 9000, 960000, 20150501);
        execute("INSERT INTO CRDTA.CRF1850 VALUES (?, ?, ?, ?)", 12, 1234567, "SD", 1500);
        execute("INSERT INTO CRDTA.CRF1850 VALUES (?, ?, ?, ?)", 12, 1234567, "SC", 900);
        execute("INSERT INTO CRDTA.CRF8220 VALUES (?, ?, ?)", 12, 1234567, 4321);
    }

    /**
     * Opens and closes its own connection per statement and binds values by position, counting
     * from 1 as PreparedStatement does.
     */
    private static void execute(String sql, Object... values) throws SQLException {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) stmt.setObject(i + 1, values[i]);
            stmt.execute();
        }
    }

    @Before
    public void open() throws SQLException {
        // A fresh instance per test, and open must come before the queries, as queriesNeedOpen
        // shows.
        queries = new BusinessQueries(dataSource);
        queries.open();
    }

    @After
    public void close() {
        queries.close();
    }

    @Test
    public void cleanTrimsAndUpperCasesBeforeCutting() {
        // NombreDeudorCleanerTest shows that markers are case sensitive, so the lower-case "dd."
        // here is only cut because the text is upper-cased first.
        assertEquals("JUAN PEREZ", BusinessQueries.clean("  juan perez dd.1 x  "));
    }

    @Test
    public void datesAndPeriodsGetTheirCentury() {
        assertNull(BusinessQueries.toAbsoluteDate(0));
        // Two-digit years of 68 and above get 19, those of 67 and below get 20; a date of 0 gives
        // null, while a period of 0 stays 0.
        assertEquals("19680101", BusinessQueries.toAbsoluteDate(680101).toString(AbsoluteDate.YYYYMMDD, ""));
        assertEquals("20671231", BusinessQueries.toAbsoluteDate(671231).toString(AbsoluteDate.YYYYMMDD, ""));
        assertEquals(0, BusinessQueries.toPeriod(0));
        assertEquals(201503, BusinessQueries.toPeriod(1503));
    }

    @Test
    public void insuranceCodesAndNamesMapBothWays() {
        assertEquals(BusinessConstants.SEGURO_DESGRAVAMEN, BusinessQueries.getTipoSeguro("SD"));
        assertEquals(BusinessConstants.SEGURO_TELEASISTENCIA, BusinessQueries.getTipoSeguro("SA"));
        // An unknown code maps to -1, the value the Seguro bean allows for it.
        assertEquals(-1, BusinessQueries.getTipoSeguro("XX"));
        assertEquals("SV", BusinessQueries.getNombreSeguro(BusinessConstants.SEGURO_VIDA));
        assertEquals("SC", BusinessQueries.getNombreSeguro(BusinessConstants.SEGURO_CESANTIA));
    }

    @Test
    public void ufIsReadThenCachedUntilPurged() throws SQLException {
        assertEquals(24557.25f, queries.getUF("20150301"), 0f);
        // The row changes behind the cache, yet the AbsoluteDate overload still returns 24557.25,
        // so both overloads share one cached entry until purge("getUF") drops it.
        execute("UPDATE LSGDTA.I00G01 SET UFVAL = ? WHERE UFFEC = ?", 1, 20150301);
        assertEquals(24557.25f, queries.getUF(new AbsoluteDate("20150301", AbsoluteDate.YYYYMMDD)), 0f);
        queries.purge("getUF");
        assertEquals(1f, queries.getUF("20150301"), 0f);
    }

    @Test
    public void ufRefusesBadDatesAndMissingRows() throws SQLException {
        try {
            // Seven digits fail the AbsoluteDate check; a well-formed date with no row raises
            // DataNotAvailableException instead of returning 0.
            queries.getUF("2015031");
            fail();
        }
        catch (IllegalArgumentException e) { }
        try {
            queries.getUF("20150302");
            fail();
        }
        catch (DataNotAvailableException e) { }
    }

    @Test
    public void tasaMaxConvencionalTakesTheLatestValidityThenTheBracket() throws SQLException {
        // For 20150615 the 20160101 row is not yet valid, so 20150101 wins over 20140101; then 100
        // falls in the bracket from 0 (36) and 500 in the bracket from 200 (24).
        assertEquals(36f, queries.getTasaMaxConvencional("20150615", 100), 0f);
        assertEquals(24f, queries.getTasaMaxConvencional(new AbsoluteDate("20150615", AbsoluteDate.YYYYMMDD), 500), 0f);
    }

    @Test
    public void nombreTipoOperacionComesFromTheProperties() throws SQLException {
        assertEquals("COBRANZA", queries.getNombreTipoOperacion(1));
        try {
            // 99 has no entry, so the lookup throws rather than returning null.
            queries.getNombreTipoOperacion(99);
            fail();
        }
        catch (DataNotAvailableException e) { }
    }

    @Test
    public void oficinasAndComunasComeFromTheirTables() throws SQLException {
        Oficina oficina = queries.getOficina(1);
        assertEquals("AV. CENTRAL 100", oficina.getDireccion());
        assertEquals("SANTIAGO", oficina.getCiudad());
        assertNull(queries.getOficina(2));
        Comuna comuna = queries.getComuna(13101);
        assertEquals("SANTIAGO CENTRO", comuna.getNombre());
        assertEquals("SANTIAGO", comuna.getCiudad());
    }

    @Test
    public void purgeMakesTheNextOficinaLookupReadTheTableAgain() throws SQLException {
        assertEquals("PRAT 50", queries.getOficina(3).getDireccion());
        // CM3WA is the address column and CMBA the office ID, following the insert order; after
        // purge the lookup must show the new address.
        execute("UPDATE CMDTA.CM26F1 SET CM3WA = ? WHERE CMBA = ?", "prat 60", 3);
        queries.purge("getOficina");
        assertEquals("PRAT 60", queries.getOficina(3).getDireccion());
    }

    @Test
    public void comunasStayReadableWhileAnotherInstanceReloads() throws Exception {
        // The reload of the other instance stops at each of its two queries until released.
        Semaphore reached = new Semaphore(0), go = new Semaphore(0);
        ClassLoader loader = getClass().getClassLoader();
        // The handler ignores which DataSource method is called and its arguments. Every call
        // returns a fresh connection to the shared database, wrapped in a proxy whose
        // prepareStatement first releases reached and then waits for a permit on go.
        DataSource paused = (DataSource) Proxy.newProxyInstance(loader,
            new Class[] { DataSource.class }, (source, getConnection, none) -> {
                Connection real = dataSource.getConnection();
                return Proxy.newProxyInstance(loader,
                    new Class[] { Connection.class }, (proxy, method, args) -> {
                        if (method.getName().equals("prepareStatement")) {
                            reached.release();
                            go.acquire();
                        }
                        return method.invoke(real, args);
                    });
            });
        // Empties the comuna cache before the reload starts, so the other instance has to read the
        // tables.
        queries.purge("getComuna");
        Thread reload = new Thread(() -> {
            // This instance is never opened, so the test relies on getComuna reaching
            // prepareStatement through the data source given to the constructor; an SQLException
            // in the thread is dropped, and only the semaphores report progress.
            try { new BusinessQueries(paused).getComuna(13101); }
            catch (SQLException e) { }
        });
        reload.start();
        try {
            // Waits until the reload pauses at its first query; the read on queries must then
            // return without waiting for that reload, or the test blocks here.
            reached.acquire();
            queries.getComuna(13101);
            go.release();
            // Second pause: the reload sits between its two queries, and the comuna must still
            // read in full.
            reached.acquire();
            assertEquals("SANTIAGO CENTRO", queries.getComuna(13101).getNombre());
        }
        finally {
            // Lets the reload through any pause still ahead of it, so join returns even when an
            // assertion fails before the first release.
            go.release(2);
            reload.join();
        }
    }

    @Test
    public void direccionPersonaTakesTheMainAddressAndItsComuna() throws SQLException {
        // false because the text carries no check digit.
        Direccion direccion = queries.getDireccionPersona(new Rut("11111111", false));
        assertEquals("ALAMEDA 340", direccion.getDomicilio());
        assertEquals("SANTIAGO CENTRO", direccion.getComuna());
        assertEquals("SANTIAGO", direccion.getCiudad());
        // 22222222 has only a type 2 address, so no main address is found.
        assertNull(queries.getDireccionPersona(new Rut("22222222", false)));
    }

    @Test
    public void namesOfPersonsAndCompanies() throws SQLException {
        // Names come back upper-cased with the surnames first; PEF1500 holds both surnames in one
        // column.
        assertEquals("PEREZ SOTO JUAN", queries.getNombreCompletoPersona(new Rut("11111111", false)));
        assertEquals("ROJAS DIAZ ANA", queries.getNombreCompletoPersona(new Rut("22222222", false)));
        // A RUT in neither table gives null rather than an exception.
        assertNull(queries.getNombreCompletoPersona(new Rut("33333333", false)));
        assertEquals("COMERCIAL SUR", queries.getNombreEmpresa(new Rut("77777777", false)));
        assertEquals("CAJA NORTE", queries.getNombreEntidadPagadora(new Rut("88888888", false)));
    }

    @Test
    public void creditoReadsEveryField() throws SQLException {
        Credito credito = queries.getCredito(12, 1234567);
        assertEquals(1234567, credito.getFolio());
        assertEquals(12, credito.getOficinaProcesoID());
        assertEquals(13, credito.getOficinaColocacionID());
        assertEquals(4, credito.getLineaCreditoID());
        // CREDEUSIT 1, CREESTPTM 1 and TIPAFIL 2 are expected back as these constants.
        assertEquals(BusinessConstants.SITUACION_DEUDOR_NORMAL, credito.getSituacionDeudor());
        assertEquals(2, credito.getTipoOperacion());
        assertEquals(11111111, credito.getRutDeudor().getNumber());
        assertEquals("JUAN PEREZ", credito.getNombreDeudor());
        assertEquals(77777777, credito.getRutEmpresa().getNumber());
        assertEquals(55, credito.getCodigoNomina());
        assertEquals(1000000, credito.getMontoNominal());
        assertEquals(1200000, credito.getMontoReajustado());
        assertEquals(10000, credito.getMontoGastoOperacional());
        assertEquals(20000, credito.getMontoHonorariosCuota());
        assertEquals(8000, credito.getMontoImpuestoLTE());
        assertEquals(300000, credito.getMontoNominalRecuperado());
        assertEquals(1.5f, credito.getTasaColocacion(), 0f);
        // 150301 and 1712 get their century: 20150301 and period 201712.
        assertEquals("20150301", credito.getOtorgamiento().toString(AbsoluteDate.YYYYMMDD, ""));
        assertEquals(201712, credito.getPeriodoCancelacion());
        assertEquals(BusinessConstants.CREDITO_VIGENTE, credito.getEstado());
        assertEquals(24, credito.getNCuotas());
        assertEquals(50000, credito.getMontoCuota());
        assertEquals(14, credito.getOficinaPagoID());
        assertEquals(33333333, credito.getRutAval1().getNumber());
        // RUTAVAL2 0 gives null, whereas a deudor RUT of 0 is refused, as the next test shows.
        assertNull(credito.getRutAval2());
        assertEquals(BusinessConstants.DEUDOR_PENSIONADO, credito.getTipoDeudor());
    }

    @Test
    public void creditoRefusesRutDeudorZeroAndMissesUnknownCredits() throws SQLException {
        try {
            queries.getCredito(12, 7654321);
            fail();
        }
        catch (SQLException e) {
            assertEquals("Unexpected Rut deudor '0'", e.getMessage());
        }
        // A folio with no row gives null, unlike a row with a bad RUT, which throws.
        assertNull(queries.getCredito(12, 999));
    }

    @Test
    public void cuotasSegurosAndGNPOfACredito() throws SQLException {
        Credito credito = queries.getCredito(12, 1234567);
        List cuotas = queries.getCuotas(credito);
        assertEquals(2, cuotas.size());
        // The second element is instalment 2, the one due 20150501.
        Cuota cuota = (Cuota) cuotas.get(1);
        assertEquals(2, cuota.getID());
        assertEquals(BusinessConstants.CUOTA_VIGENTE, cuota.getEstado());
        assertEquals(0, cuota.getMontoAbonado());
        assertEquals(50000, cuota.getMontoCuota());
        assertEquals(960000, cuota.getMontoSaldoCapital());
        assertEquals("20150501", cuota.getVencimiento().toString(AbsoluteDate.YYYYMMDD, ""));

        List seguros = queries.getSeguros(credito);
        // The rows come back in the order SD, then SC, with their codes given as constants.
        assertEquals(BusinessConstants.SEGURO_DESGRAVAMEN, ((Seguro) seguros.get(0)).getTipo());
        assertEquals(BusinessConstants.SEGURO_CESANTIA, ((Seguro) seguros.get(1)).getTipo());
        assertEquals(1500, queries.getSeguro(credito, BusinessConstants.SEGURO_DESGRAVAMEN).getMonto());
        // This credit has no SV row, so null.
        assertNull(queries.getSeguro(credito, BusinessConstants.SEGURO_VIDA));

        assertEquals(4321, queries.getGNP(credito));
        credito.setFolio(999);
        // A folio with no CRF8220 row gives 0 rather than an exception.
        assertEquals(0, queries.getGNP(credito));
    }

    @Test
    public void queriesNeedOpen() {
        try {
            // Without open, the data source alone is not enough for getUF.
            new BusinessQueries(dataSource).getUF("20150301");
            fail();
        }
        catch (SQLException e) {
            assertEquals("Connection not opened", e.getMessage());
        }
    }

}
