/*
 * Integer codes for debtor kinds, insurance types, credit and instalment states, and debtor
 * situations, declared as interface constants for other classes to reference. The insurance codes
 * 1 to 4 are one more than the positions of the matching short codes in
 * BusinessQueries.nombresSeguros, which is how getTipoSeguro and getNombreSeguro convert between
 * these numbers and the stored insurance codes.
 */
package cl.solnoria.business;

public interface BusinessConstants {

  public static final int DEUDOR_AFILIADO   = 1;
  public static final int DEUDOR_PENSIONADO = 2;

  public static final int SEGURO_DESGRAVAMEN     = 1;
  public static final int SEGURO_VIDA            = 2;
  public static final int SEGURO_CESANTIA        = 3;
  public static final int SEGURO_TELEASISTENCIA  = 4;

  /**
   * Credit states and instalment states give the same numbers 0 to 9 to the same names, so a state
   * value compares equal across both sets.
   */
  public static final int CREDITO_EN_PAGO                = 0;
  public static final int CREDITO_VIGENTE                = 1;
  public static final int CREDITO_MOROSO                 = 2;
  public static final int CREDITO_COBRANZA_JUDICIAL      = 3;
  public static final int CREDITO_QUIEBRA                = 4;
  public static final int CREDITO_INCOBRABLE             = 5;
  public static final int CREDITO_CASTIGADO              = 6;
  public static final int CREDITO_SEGURO_DESGRAVAMEN     = 7;
  public static final int CREDITO_ANULADO                = 8;
  public static final int CREDITO_CANCELADO              = 9;

  public static final int CUOTA_EN_PAGO                = 0;
  public static final int CUOTA_VIGENTE                = 1;
  public static final int CUOTA_MOROSO                 = 2;
  public static final int CUOTA_COBRANZA_JUDICIAL      = 3;
  public static final int CUOTA_QUIEBRA                = 4;
  public static final int CUOTA_INCOBRABLE             = 5;
  public static final int CUOTA_CASTIGADO              = 6;
  public static final int CUOTA_SEGURO_DESGRAVAMEN     = 7;
  public static final int CUOTA_ANULADO                = 8;
  public static final int CUOTA_CANCELADO              = 9;

  /**
   * Seven situation codes from 1 to 7; getCredito stores the raw CREDEUSIT column value in the
   * credit's situacionDeudor without checking it against this range.
   */
  public static final int SITUACION_DEUDOR_NORMAL         = 1;
  public static final int SITUACION_DEUDOR_DIRECTO        = 2;
  public static final int SITUACION_DEUDOR_AVAL1          = 3;
  public static final int SITUACION_DEUDOR_AVAL2          = 4;
  public static final int SITUACION_DEUDOR_EMPRESA        = 5;
  public static final int SITUACION_DEUDOR_AVAL1_DIRECTO  = 6;
  public static final int SITUACION_DEUDOR_AVAL2_DIRECTO  = 7;

}
