/*
 * Reads loans, instalments, insurances, UF values, rate caps and person and company names from
 * several database tables and maps the rows to transfer objects. Each instance works over one
 * connection, which open() or setConnection must supply before any method that calls checkOpen;
 * close() releases it. Static maps shared by all instances cache UF values per date,
 * operation-type names from a properties file, and office and comuna tables. load() rebuilds the
 * office and comuna tables on a separate pooled connection at first use, after purge, or an hour
 * after the last load. Static helpers turn the six-digit stored dates and periods into
 * AbsoluteDate values and convert insurance codes to numbers.
 */
package cl.solnoria.business;

import cl.solnoria.business.TO.Comuna;
import cl.solnoria.business.TO.Credito;
import cl.solnoria.business.TO.Cuota;
import cl.solnoria.business.TO.Direccion;
import cl.solnoria.business.TO.Oficina;
import cl.solnoria.business.TO.Seguro;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.sql.DataNotAvailableException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

public class BusinessQueries {

  /**
   * One hour in milliseconds; checkCache reloads offices and comunas once this much time has
   * passed since lastCaching.
   */
  private static final long MAX_CACHED_TIME = 1000L * 60L * 60L;
  private static final long DATA_NO_CACHED  = -1L;

  /**
   * Set to -1 until the first load completes, and again when the office or comuna cache is
   * purged, so checkCache forces a load on the next use.
   */
  private static volatile long lastCaching = DATA_NO_CACHED;

  /**
   * Maps public method names to the cache each one reads, so purge can clear a cache by name;
   * loadOficinas and loadComunas re-register their new maps here on every reload.
   */
  private static Map caches                     = new HashMap();
  /**
   * Keys are YYYYMMDD strings and values are Float; an entry stays until purge("getUF"), since
   * nothing else expires it.
   */
  private static Map ufCache                    = new HashMap();
  /**
   * Integer operation type to name; getNombreTipoOperacion fills it from the properties file
   * whenever it finds it empty.
   */
  private static Map nombreTipoOperacionCache   = new HashMap();
  /**
   * Volatile because loadOficinas and loadComunas replace the whole map reference rather than
   * editing the map.
   */
  private static volatile Map oficinasCache     = new HashMap();
  private static volatile Map comunasCache      = new HashMap();

  private static NombreDeudorCleaner cleaner    = new NombreDeudorCleaner();

  static {
    caches.put("getUF", ufCache);
    caches.put("getNombreTipoOperacion", nombreTipoOperacionCache);
    caches.put("getOficina", oficinasCache);
    caches.put("getComuna", comunasCache);
  }

  /**
   * Position i holds the stored code for insurance type i + 1, matching SEGURO_DESGRAVAMEN = 1 up
   * to SEGURO_TELEASISTENCIA = 4.
   */
  private static String[] nombresSeguros = { "SD", "SV", "SC", "SA" };

  /**
   * The match is exact and case-sensitive, so callers trim first, as getSeguros does; for example
   * "SC" is at index 2 and gives 3, while an unknown code gives -1.
   */
  public static int getTipoSeguro(String nombreSeguro) {
    for (int i = 0; i < nombresSeguros.length; i++) {
      if (nombresSeguros[i].equals(nombreSeguro)) return i + 1;
    }
    return -1;
  }

  /**
   * Inverse of getTipoSeguro; a type outside 1 to 4 throws ArrayIndexOutOfBoundsException.
   */
  public static String getNombreSeguro(int tipoSeguro) {
    return nombresSeguros[tipoSeguro - 1];
  }

  /**
   * The name is trimmed and upper-cased before cleaning, so a null name throws
   * NullPointerException.
   */
  public static String clean(String nombreDeudor) {
    return cleaner.clean(nombreDeudor.trim().toUpperCase());
  }

  // Dates are stored as YYMMDD; years above 67 belong to the 1900s.
  public static AbsoluteDate toAbsoluteDate(int fechaSolnoria) {
    // Zero marks an absent date and gives null rather than a date.
    if (fechaSolnoria == 0) return null;
    // For example 991231 has year part 99 and becomes 19991231, while 050301 has year part 5 and
    // becomes 20050301; the cut-off puts 680101 in 1968 but 671231 in 2067.
    if (fechaSolnoria / 10000 > 67) fechaSolnoria += 19000000;
    else fechaSolnoria += 20000000;
    return new AbsoluteDate(String.valueOf(fechaSolnoria), AbsoluteDate.YYYYMMDD);
  }

  /**
   * A stored period is YYMM; multiplying by 100 and adding day 01 turns it into a YYMMDD date, so
   * 1203 becomes 120301 and then 20120301 before its period is taken. Zero returns 0, since an int
   * cannot carry the null that toAbsoluteDate gives.
   */
  public static int toPeriod(int periodoSolnoria) {
    if (periodoSolnoria == 0) return 0;
    return toAbsoluteDate(100 * periodoSolnoria + 1).getPeriod();
  }

  /**
   * The same data source supplies the instance connection in open and the separate connection that
   * load uses to refresh the shared office and comuna caches.
   */
  public BusinessQueries(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * A second call keeps the connection already held rather than taking another.
   */
  public void open() throws SQLException {
    if (connection != null) return;
    connection = dataSource.getConnection();
  }

  /**
   * Errors on close are ignored, and the field is cleared either way so a later open takes a fresh
   * connection.
   */
  public void close() {
    if (connection != null) {
      try { connection.close(); }
      catch (SQLException e) { }
      connection = null;
    }
  }

  /**
   * A connection supplied here is treated like one from open, so close() will close it.
   */
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /**
   * Unknown names are ignored. A purged operation-type map refills on the next
   * getNombreTipoOperacion call because that method reloads whenever the map is empty, and purged
   * UF values are fetched again date by date.
   */
  public void purge(String cacheName) {
    Map cache = (Map) caches.get(cacheName);
    if (cache != null) cache.clear();
    // The office and comuna maps are filled only by load, so the next lookup must reload them.
    if (cache == oficinasCache || cache == comunasCache) lastCaching = DATA_NO_CACHED;
  }

  /**
   * Formats the date as YYYYMMDD with no separator and skips the string checks.
   */
  public float getUF(AbsoluteDate date) throws SQLException {
    return _getUF(date.toString(AbsoluteDate.YYYYMMDD, ""));
  }

  /**
   * Both the explicit throws and a NumberFormatException from parseInt are RuntimeExceptions, so
   * every malformed input ends as the same IllegalArgumentException.
   */
  public float getUF(String date) throws SQLException {
    try {
      if (date.length() != 8) throw new RuntimeException();
      int value = Integer.parseInt(date);
      if (value <= 0) throw new RuntimeException();
    }
    catch (RuntimeException e) {
      throw new IllegalArgumentException("A date value in format YYYYMMDD was expected");
    }
    return _getUF(date);
  }

  /**
   * checkOpen runs before the cache lookup, so even a cached date needs an open connection. A
   * value is cached only after a row is found; no row throws DataNotAvailableException and nothing
   * is stored.
   */
  private float _getUF(String date) throws SQLException {
    checkOpen();

    Float uf = (Float) ufCache.get(date);
    if (uf != null) return uf.floatValue();

    String sql = new StringBuffer("SELECT ")
      .append("UFVAL ")
      .append(" FROM LSGDTA.I00G01")
      .append(" WHERE UFFEC = ").append(date)
    .toString();

    Statement stmt = null;
    ResultSet rs   = null;

    try {
      stmt = connection.createStatement();
      rs   = stmt.executeQuery(sql);

      if (!rs.next()) throw new DataNotAvailableException();
      float value = rs.getFloat(1);

      ufCache.put(date, new Float(value));

      return value;
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Formats the date as YYYYMMDD with no separator and skips the string checks.
   */
  public float getTasaMaxConvencional(AbsoluteDate date, float amount) throws SQLException {
    return _getTasaMaxConvencional(date.toString(AbsoluteDate.YYYYMMDD, ""), amount);
  }

  /**
   * Applies the same eight-digit validation as getUF(String) before querying.
   */
  public float getTasaMaxConvencional(String date, float amount) throws SQLException {
    try {
      if (date.length() != 8) throw new RuntimeException();
      int value = Integer.parseInt(date);
      if (value <= 0) throw new RuntimeException();
    }
    catch (RuntimeException e) {
      throw new IllegalArgumentException("A date value in format YYYYMMDD was expected");
    }
    return _getTasaMaxConvencional(date, amount);
  }

  /**
   * The subquery picks the latest validity date not after the given date; among that table's bands
   * whose lower bound CREDESUF is at most the amount, the highest bound wins. For example, with
   * bands starting at 0, 200 and 5000, an amount of 350 takes the 200 band. Results are not
   * cached.
   */
  private float _getTasaMaxConvencional(String date, float amount) throws SQLException {
    checkOpen();

    String sql = new StringBuffer("SELECT ")
      .append("CRETASMAX ")
      .append(" FROM CRDTA.CSF1110")
      .append(" WHERE CREVIGTAS = (SELECT MAX(CREVIGTAS)")
      .append("\t\t\t\t\t     FROM CRDTA.CSF1110")
      .append("\t\t\t\t\t    WHERE CREVIGTAS <= ").append(date)
      .append(")")
      .append("   AND ").append(amount).append(" >= CREDESUF")
      .append(" ORDER BY CREDESUF DESC")
      .append(" FETCH FIRST 1 ROW ONLY")
    .toString();

    Statement stmt = null;
    ResultSet rs   = null;

    try {
      stmt = connection.createStatement();
      rs   = stmt.executeQuery(sql);

      if (!rs.next()) throw new DataNotAvailableException();
      return rs.getFloat(1);
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Does not use the instance connection. Keys that are not positive integers are skipped, a
   * loader failure is rethrown as SQLException, and an unknown type throws
   * DataNotAvailableException rather than returning null.
   */
  public String getNombreTipoOperacion(int tipo) throws SQLException {
    if (nombreTipoOperacionCache.size() == 0) {
      PropertiesLoader loader = new PropertiesLoader();
      try {
        Properties tipoOperaciones =
            loader.load("/etc/cr/tipoOperaciones.properties", BusinessQueries.class);
        Enumeration enumTipoOperaciones = tipoOperaciones.propertyNames();
        while (enumTipoOperaciones.hasMoreElements()) {
          String sTipoOperacion = (String) enumTipoOperaciones.nextElement();
          try {
            int tipoOperacion = Integer.parseInt(sTipoOperacion);
            if (tipoOperacion <= 0) continue;
            String nombreTipoOperacion = tipoOperaciones.getProperty(sTipoOperacion);
            nombreTipoOperacionCache.put(new Integer(tipoOperacion), nombreTipoOperacion);
          }
          catch (NumberFormatException e) {
            continue;
          }
        }
      }
      catch (PropertiesLoaderException e) {
        throw new SQLException("The operation types could not be loaded", e);
      }
    }

    String nombre = (String) nombreTipoOperacionCache.get(new Integer(tipo));
    if (nombre != null) return nombre;
    throw new DataNotAvailableException();
  }

  /**
   * May run load first; returns null when the id is not in the active office set.
   */
  public Oficina getOficina(int id) throws SQLException {
    checkCache();
    return (Oficina) oficinasCache.get(new Integer(id));
  }

  /**
   * May run load first; returns null for an unknown comuna code.
   */
  public Comuna getComuna(int id) throws SQLException {
    checkCache();
    return (Comuna) comunasCache.get(new Integer(id));
  }

  /**
   * Only the row with BCDICOR = 1 is read, and null is returned when there is none. Comuna and
   * city stay unset when the comuna code is unknown; getComuna may reload the caches on its own
   * connection while this result set is open.
   */
  public Direccion getDireccionPersona(Rut rut) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("BCDIDIR AS Domicilio, ")
        .append("BCCODCOM AS Comuna ")
        .append(" FROM BCDTA.BC07F1")
        .append(" WHERE BCCLRUT = ").append(rut.getNumber())
        .append("   AND BCDICOR = 1")
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      Direccion direccion = new Direccion();
      direccion.setDomicilio(rs.getString(1).trim());

      Comuna comuna = getComuna(rs.getInt(2));
      if (comuna != null) {
        direccion.setComuna(comuna.getNombre());
        direccion.setCiudad(comuna.getCiudad());
      }

      return direccion;
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Tries the affiliate table first and falls back to the pensioner table, so null means neither
   * has the rut.
   */
  public String getNombreCompletoPersona(Rut rut) throws SQLException {

    String nombreCompleto = getNombreCompletoAfiliado(rut);
    if (nombreCompleto != null) return nombreCompleto;
    return getNombreCompletoPensionado(rut);
  }

  /**
   * Builds "PATERNO MATERNO NOMBRES" in upper case from the first row only; null when no row
   * matches.
   */
  public String getNombreCompletoAfiliado(Rut rut) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("SE5FBIO AS Nombres, ")
        .append("      SE5FBIM AS ApePaterno, ")
        .append("      SE5FBIK AS ApeMaterno ")
        .append(" FROM AFDTA.AF02F1")
        .append(" WHERE SE5FAJC = ").append(rut.getNumber())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      String nombreCompleto =
          new StringBuffer(rs.getString(2).trim())
          .append(" ")
          .append(rs.getString(3).trim())
          .append(" ")
          .append(rs.getString(1).trim())
        .toString();

      return nombreCompleto.toUpperCase();
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Builds "APELLIDOS NOMBRES" in upper case from the first row; null when no row matches.
   */
  public String getNombreCompletoPensionado(Rut rut) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("AFINOM AS Nombres, ")
        .append("AFIAPE AS Apellidos ")
        .append(" FROM PREXP.PEF1500")
        .append(" WHERE AFIRUT = ").append(rut.getNumber())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      String nombreCompleto =
          new StringBuffer(rs.getString(2).trim())
          .append(" ")
          .append(rs.getString(1).trim())
        .toString();

      return nombreCompleto.toUpperCase();
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Returns the first matching name trimmed and upper-cased, or null.
   */
  public String getNombreEmpresa(Rut rut) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("CMPA AS Nombre ")
        .append(" FROM CMDTA.CM02F1")
        .append(" WHERE CMNA = ").append(rut.getNumber())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      return rs.getString(1).trim().toUpperCase();
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Returns the first matching name trimmed and upper-cased, or null.
   */
  public String getNombreEntidadPagadora(Rut rut) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("MERASO AS Nombre ")
        .append(" FROM FEEXP.PEF1010")
        .append(" WHERE EMPRUT = ").append(rut.getNumber())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      return rs.getString(1).trim().toUpperCase();
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * A credit is keyed by processing office and folio; null when no row matches.
   */
  public Credito getCredito(int oficinaID, int creditoID) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("      CREFOL, ")
        .append("      OFIPRO, ")
        .append("      OFICOD, ")
        .append("      CRELIN, ")
        .append("      CREDEUSIT, ")
        .append("      CRETOP, ")
        .append("      AFIRUT, ")
        .append("      AFINOM, ")
        .append("      EMPRUT, ")
        .append("      EMPCRECOD, ")
        .append("      CRENOMMON, ")
        .append("      CREREAMON, ")
        .append("      CREGASOPE, ")
        .append("      CREHONMON, ")
        .append("      CREIMPMON, ")
        .append("      CRENOMACU, ")
        .append("      CRETAS, ")
        .append("      CREOTOFEC, ")
        .append("      CREFECCAN, ")
        .append("      CREESTPTM, ")
        .append("      CRECUOTOT, ")
        .append("      CRECUOMON, ")
        .append("      CREOFIPGO, ")
        .append("      RUTAVAL1, ")
        .append("      RUTAVAL2, ")
        .append("      TIPAFIL ")
        .append(" FROM CRDTA.CSF1000")
        .append(" WHERE OFIPRO = ").append(oficinaID)
        .append("   AND CREFOL = ").append(creditoID)
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      Credito credito = new Credito();

      // Columns are read positionally, so the setter order below must follow the SELECT list
      // exactly; adding a column means inserting its read at the same position.
      int i = 1;
      credito.setFolio(rs.getInt(i++));
      credito.setOficinaProcesoID(rs.getInt(i++));
      credito.setOficinaColocacionID(rs.getInt(i++));
      credito.setLineaCreditoID(rs.getInt(i++));
      credito.setSituacionDeudor(rs.getInt(i++));
      credito.setTipoOperacion(rs.getInt(i++));

      // A debtor or company rut of "0" aborts with SQLException, whereas a guarantor rut of "0"
      // below only leaves that guarantor unset.
      String _rutDeudor = rs.getString(i++);
      if (_rutDeudor.equals("0"))
        throw new SQLException("Unexpected Rut deudor '0'");
      credito.setRutDeudor(new Rut(_rutDeudor, false));
      credito.setNombreDeudor(clean(rs.getString(i++)));

      String _rutEmpresa = rs.getString(i++);
      if (_rutEmpresa.equals("0"))
        throw new SQLException("Unexpected Rut empresa '0'");
      credito.setRutEmpresa(new Rut(_rutEmpresa, false));

      credito.setCodigoNomina(rs.getInt(i++));
      credito.setMontoNominal(rs.getInt(i++));
      credito.setMontoReajustado(rs.getInt(i++));
      credito.setMontoGastoOperacional(rs.getInt(i++));
      credito.setMontoHonorariosCuota(rs.getInt(i++));
      credito.setMontoImpuestoLTE(rs.getInt(i++));
      credito.setMontoNominalRecuperado(rs.getInt(i++));
      credito.setTasaColocacion(rs.getFloat(i++));
      // A zero date leaves otorgamiento null and a zero period becomes 0, through the static
      // converters.
      credito.setOtorgamiento(toAbsoluteDate(rs.getInt(i++)));
      credito.setPeriodoCancelacion(toPeriod(rs.getInt(i++)));
      credito.setEstado(rs.getInt(i++));
      credito.setNCuotas(rs.getInt(i++));
      credito.setMontoCuota(rs.getInt(i++));
      credito.setOficinaPagoID(rs.getInt(i++));

      // Guarantor ruts of "0" mean no guarantor, so getRutAval1 and getRutAval2 stay at their
      // unset values.
      String _rutAval = rs.getString(i++);
      if (!_rutAval.equals("0")) credito.setRutAval1(new Rut(_rutAval, false));
      _rutAval = rs.getString(i++);
      if (!_rutAval.equals("0")) credito.setRutAval2(new Rut(_rutAval, false));

      credito.setTipoDeudor(rs.getInt(i++));

      return credito;
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Returns an empty list when the credit has no instalments; with no ORDER BY, the order is
   * whatever the database returns.
   */
  public List getCuotas(Credito credito) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    List cuotas = new ArrayList();

    try {
      String sql = new StringBuffer("SELECT ")
        .append("      CUONUM, ")
        .append("      CUOEST, ")
        .append("      CUOMONABO, ")
        .append("      CUOMONCAP, ")
        .append("      CUOMONINT, ")
        .append("      CUOSALCAP, ")
        .append("      CUOVENFEC ")
        .append(" FROM RCDTA.CSF200")
        .append(" WHERE XOFIPRO = ").append(credito.getOficinaProcesoID())
        .append("   AND XCREFOL = ").append(credito.getFolio())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      while (rs.next()) {
        Cuota cuota = new Cuota();
        cuota.setID(rs.getInt(1));
        cuota.setEstado(rs.getInt(2));
        cuota.setMontoAbonado(rs.getInt(3));
        cuota.setMontoCapital(rs.getInt(4));
        cuota.setMontoInteres(rs.getInt(5));
        cuota.setMontoSaldoCapital(rs.getInt(6));
        // Due dates are read as full YYYYMMDD strings, unlike the six-digit dates that
        // toAbsoluteDate handles.
        cuota.setVencimiento(new AbsoluteDate(rs.getString(7), AbsoluteDate.YYYYMMDD));
        cuotas.add(cuota);
      }

      return cuotas;
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Codes not in nombresSeguros give an insurance with type -1 rather than being skipped.
   */
  public List getSeguros(Credito credito) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    List seguros = new ArrayList();

    try {
      String sql = new StringBuffer("SELECT ")
        .append("TIPOSEG, MONTOSEG ")
        .append(" FROM CRDTA.CRF1850")
        .append(" WHERE OFIPRO = ").append(credito.getOficinaProcesoID())
        .append("   AND CREFOL = ").append(credito.getFolio())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      while (rs.next()) {
        Seguro seguro = new Seguro();
        seguro.setTipo(getTipoSeguro(rs.getString(1).trim()));
        seguro.setMonto(rs.getInt(2));
        seguros.add(seguro);
      }

      return seguros;
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * tipoSeguro must be 1 to 4; otherwise the array lookup throws before any query runs.
   */
  public Seguro getSeguro(Credito credito, int tipoSeguro) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    String nombreSeguro = nombresSeguros[tipoSeguro - 1];

    try {
      String sql = new StringBuffer("SELECT ")
        .append("TIPOSEG, MONTOSEG ")
        .append(" FROM CRDTA.CRF1850")
        .append(" WHERE OFIPRO = ").append(credito.getOficinaProcesoID())
        .append("   AND CREFOL = ").append(credito.getFolio())
        .append("   AND TIPOSEG = '").append(nombreSeguro).append("'")
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return null;

      Seguro seguro = new Seguro();
      // The type comes from the argument, since the row was already filtered by its code.
      seguro.setTipo(tipoSeguro);
      seguro.setMonto(rs.getInt(2));

      return seguro;
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * A missing row returns 0, so callers cannot tell no record from a zero amount.
   */
  public int getGNP(Credito credito) throws SQLException {
    checkOpen();

    PreparedStatement stmt = null;
    ResultSet rs           = null;

    try {
      String sql = new StringBuffer("SELECT ")
        .append("MTOGEN ")
        .append(" FROM CRDTA.CRF8220")
        .append(" WHERE OFIPRO = ").append(credito.getOficinaProcesoID())
        .append("   AND CREFOL = ").append(credito.getFolio())
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      if (!rs.next()) return 0;
      return rs.getInt(1);
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Synchronized so that only one reload runs at a time; a thread that waited still reloads,
   * because checkCache tested the timestamp before waiting. lastCaching is updated only when both
   * loads succeed, so a failure leaves the old timestamp and the next lookup retries.
   */
  private synchronized void load() throws SQLException {
    Connection connection = null;
    try {
      connection = dataSource.getConnection();
      loadOficinas(connection);
      loadComunas(connection);
    }
    finally {
      if (connection != null) {
        try { connection.close(); }
        catch (SQLException e) { }
      }
    }

    lastCaching = System.currentTimeMillis();
  }

  private void loadOficinas(Connection connection) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs           = null;

    // A new map is built each time, so offices removed from the table disappear after a reload.
    // It replaces the old one only once filled, in caches too, so that readers never see it empty
    // and purge clears the map that getOficina reads.
    Map oficinas = new HashMap();

    try {
      String sql = new StringBuffer("SELECT ")
        .append("CMBA AS ID, ")
        .append("CM3WA AS Dir, ")
        .append("CM3XA AS Ciudad ")
        .append(" FROM CMDTA.CM26F1")
        .append(" WHERE CM3VA = 1")
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      while (rs.next()) {
        Oficina oficina = new Oficina();
        oficina.setID(rs.getInt(1));
        oficina.setDireccion(rs.getString(2).trim().toUpperCase());
        oficina.setCiudad(rs.getString(3).trim().toUpperCase());
        oficinas.put(new Integer(oficina.getID()), oficina);
      }
      oficinasCache = oficinas;
      caches.put("getOficina", oficinas);
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * Unlike offices, every comuna row is taken with no filter; the new map replaces the old only
   * after it is filled.
   */
  private void loadComunas(Connection connection) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs           = null;

    Map comunas = new HashMap();

    try {
      String sql = new StringBuffer("SELECT ")
        .append("BCCODCOM AS ID, ")
        .append("BCNOMCOM AS Nombre, ")
        .append("      BCNOMCIU AS Ciudad ")
        .append(" FROM BCDTA.BC23F1")
      .toString();

      stmt = connection.prepareStatement(sql);
      rs   = stmt.executeQuery();

      while (rs.next()) {
        Comuna comuna = new Comuna();
        comuna.setID(rs.getInt(1));
        comuna.setNombre(rs.getString(2).trim().toUpperCase());
        comuna.setCiudad(rs.getString(3).trim().toUpperCase());
        comunas.put(new Integer(comuna.getID()), comuna);
      }
      comunasCache = comunas;
      caches.put("getComuna", comunas);
    }
    finally {
      release(stmt, rs);
    }
  }

  /**
   * For example, after a load at time t, the first lookup at t + 3,600,000 ms or later reloads;
   * between loads the maps are read without locking.
   */
  private void checkCache() throws SQLException {
    long now = System.currentTimeMillis();
    if (lastCaching == DATA_NO_CACHED
        || now >= (lastCaching + MAX_CACHED_TIME)) {
      load();
    }
  }

  /**
   * Every query method on the instance connection calls this first; the cache-backed lookups and
   * getNombreTipoOperacion do not need it.
   */
  private void checkOpen() throws SQLException {
    if (connection == null) throw new SQLException("Connection not opened");
  }

  /**
   * The result set is closed before its statement, and close errors are ignored so that an
   * exception from the query itself is the one that propagates.
   */
  private void release(Statement stmt, ResultSet rs) {
    if (rs != null) {
      try { rs.close(); }
      catch (SQLException e) { }
    }
    if (stmt != null) {
      try { stmt.close(); }
      catch (SQLException e) { }
    }
  }

  /**
   * Unlike the static caches, the data source and connection belong to one instance.
   */
  private DataSource dataSource;
  private Connection connection;

}
