package cl.solnoria.business.TO;

import cl.solnoria.core.business.TO.TransferObject;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.Rut;

/**
 * Java Bean que encapsula un crédito (por monto e intereses) otorgado por
 * la compañía, a un deudor y en una línea de crédito específicos.
 *
 */
public class Credito implements TransferObject {
    /**
     * Fixed serialization version. Changing it stops instances serialized under this value from
     * being read back.
     */
    private static final long serialVersionUID = 4774988261657995729L;
	
    /** Folio único del crédito */
    private int folio;

    /** Id de la oficina encargada de procesar este crédito */
    private int oficinaProcesoID;

    /** ID de la oficina asociada con la colocación de este crédito */
    private int oficinaColocacionID;

    /** Id de la línea de crédito bajo la cual fue otorgado */
    private int lineaCreditoID;

    /** Situación del deudor asociado con el crédito **/
    private int situacionDeudor;

    /** Tipo de operación (de cobranza, de canje, etc) */
    private int tipoOperacion;

    /** RUT del deudor de este crédito */
    private Rut rutDeudor;

    /** Nombre del deudor de este crédito */
    private String nombreDeudor;

    /** RUT de la empresa (si es que existe) asociada con el deudor */
    private Rut rutEmpresa;

    /** Código de la nómina del deudor, si es que tiene */
    private int codigoNomina;

    /** Monto original del crédito, sin honorarios, ni impuestos, ni otros */
    private int montoNominal;

    /** Monto del crédito con honorarios, impuestos y otros */
    private int montoReajustado;

    /** Monto de los honorarios incluídos en la letra del crédito */
    private int montoHonorariosCuota;

    /** Monto de los impuestos incluídos en la letra del crédito */
    private int montoImpuestoLTE;

    /** Monto nominal recuperado hasta ahora */
    private int montoNominalRecuperado;

    /** Tasa de interés con que se otorgó el crédito */
    private float tasaColocacion;

    /** RUT del primer aval del crédito */
    private Rut rutAval1;

    /** RUT del segundo aval del crédito */
    private Rut rutAval2;

    /** Número de cuotas pactadas para el crédito */
    private int nCuotas;

    /** Monto que debe pagar el deudor por cada cuota */
    private int montoCuota;

    /** Id de la oficina encargada de aceptar los pagos de este crédito */
    private int oficinaPagoID;

    /** Id correspondiente al tipo del deudor (mandante, administrativo,
        cláusula, etc.) */
    private int tipoDeudor;

    /** Estado actual del crédito */
    private int estado;

    /** La fecha que se otorgó el crédito al deudor */
    private AbsoluteDate otorgamiento;

    /** El monto de gastos operacionales incluídos en la colocación */
    private int montoGastoOperacional;

    /** Período de cancelación del crédito, en meses */
    private int periodoCancelacion;


    /**
     * Obtiene el ID de este crédito con un formato más fácil de
     * entender por un usuario.
     *
     * @return Texto con el ID del crédito.
     */
    public String getFormattedID() {
        // The last decimal digit of the folio is shown as a check digit and the rest as the
        // number. Folio 1234567 gives n = 123456 and dv = 7, and a folio below 10 gives n = 0.
        // Java division truncates toward zero, so folio -15 gives n = -1 and dv = -5.
        int dv = folio % 10;
        int n = folio / 10;

        // The shape is office-number-digit. With office 12 and folio 1234567 it prints 12, then
        // 123456 passed through Padder.lpad with width 8 and '0', then 7.
        StringBuffer buf = new StringBuffer(String.valueOf(oficinaProcesoID));
        buf.append("-");
        buf.append(Padder.lpad(n, 8, '0'));
        buf.append("-");
        buf.append(dv);
        return buf.toString();
    }

    /**
     * Obtiene el monto de gastos operacionales incluídos en la colocación.
     *
     * @return Monto de gastos operacionales.
     */
    public int getMontoGastoOperacional() {
        return montoGastoOperacional;
    }

    /**
     * Cambia el monto de gastos operacionales incluídos en la colocación.
     *
     * @param monto Monto de gastos operacionales.
     */
    public void setMontoGastoOperacional(int monto) {
        montoGastoOperacional = monto;
    }

    /**
     * Obtiene el período de cancelación de este crédito.
     *
     * @return Período de cancelación en meses.
     */
    public int getPeriodoCancelacion() {
        return periodoCancelacion;
    }

    /**
     * Cambia el período de cancelación de este crédito.
     *
     * @param periodo Período de cancelación en meses.
     */
    public void setPeriodoCancelacion(int periodo) {
        periodoCancelacion = periodo;
    }

    /**
     * Obtiene el código de nómina asociado con este crédito, sin importar si
     * es realmente utilizado o no.
     *
     * @return Código de nómina.
     */
    public int getCodigoNomina() {
        return codigoNomina;
    }

    /**
     * Cambia el código de nómina asociado con este crédito, sin importar si
     * es realmente utilizado o no.
     *
     * @param codigo Código de nómina.
     */
    public void setCodigoNomina(int codigo) {
        // Kept even when rutEmpresa is null. No link between the two is checked here.
        codigoNomina = codigo;
    }

    /**
     * Obtiene el estado actual de este crédito.
     *
     * @return ID del estado.
     */
    public int getEstado() {
        return estado;
    }

    /**
     * Cambia el estado actual de este crédito.
     *
     * @param estado ID del estado.
     */
    public void setEstado(int estado) {
        // Any int is accepted. Valid state IDs are not checked in this class.
        this.estado = estado;
    }

    /**
     * Obtiene el folio del crédito, un número que debe ser único por cada
     * línea de crédito.
     *
     * @return Folio del crédito.
     */
    public int getFolio() {
        return folio;
    }

    /**
     * Cambia el folio del crédito, un número que debe ser único por cada
     * línea de crédito.
     * 
     * @param folio Folio del crédito.
     */
    public void setFolio(int folio) {
        // The formatted ID and toString are derived from the folio, so changing it changes both.
        // Uniqueness per credit line is not checked here.
        this.folio = folio;
    }

    /**
     * Obtiene el ID de la línea de crédito en la cual está colocado
     * el crédito.
     *
     * @return ID de la línea de crédito
     */
    public int getLineaCreditoID() {
        return lineaCreditoID;
    }

    /**
     * Cambia el ID de la línea de crédito en la cual está colocado
     * el crédito.
     *
     * @param lineaCreditoID ID de la línea de crédito
     */
    public void setLineaCreditoID(int lineaCreditoID) {
        this.lineaCreditoID = lineaCreditoID;
    }

    /**
     * Obtiene el monto que el deudor debe pagar por cada cuota.
     *
     * @return Monto de la cuota.
     */
    public int getMontoCuota() {
        return montoCuota;
    }

    /**
     * Cambia el monto que el deudor debe pagar por cada cuota.
     *
     * @param monto Monto de la cuota.
     */
    public void setMontoCuota(int monto) {
        // No check ties the installment amount to montoReajustado or nCuotas.
        montoCuota = monto;
    }

    /**
     * Obtiene el monto de dinero que posee el monto reajustado por
     * concepto de honorarios.
     *
     * @return Monto de honorarios del monto reajustado.
     */
    public int getMontoHonorariosCuota() {
        return montoHonorariosCuota;
    }

    /**
     * Cambia el monto de dinero que posee el monto reajustado por
     * concepto de honorarios.
     *
     * @param monto Monto de honorarios del monto reajustado.
     */
    public void setMontoHonorariosCuota(int monto) {
        // Stored on its own. montoReajustado is not updated when this changes.
        montoHonorariosCuota = monto;
    }

    /**
     * Obtiene el monto de dinero que posee el monto reajustado por
     * concepto de impuestos.
     *
     * @return Monto de impuestos del monto reajustado.
     */
    public int getMontoImpuestoLTE() {
        return montoImpuestoLTE;
    }

    /**
     * Cambia el monto de dinero que posee el monto reajustado por
     * concepto de impuestos.
     *
     * @param monto Monto de impuestos del monto reajustado.
     */
    public void setMontoImpuestoLTE(int monto) {
        // Stored on its own. montoReajustado is not updated when this changes.
        montoImpuestoLTE = monto;
    }

    /**
     * Obtiene el monto orginal de dinero que el deudor solicitó, sin
     * contar otros cargos y reajustes.
     *
     * @return Monto nominal.
     */
    public int getMontoNominal() {
        return montoNominal;
    }

    /**
     * Cambia el monto orginal de dinero que el deudor solicitó, sin
     * contar otros cargos y reajustes.
     *
     * @param monto Monto nominal.
     */
    public void setMontoNominal(int monto) {
        // Any int is accepted, including zero or negative amounts.
        montoNominal = monto;
    }

    /**
     * Obtiene el monto nominal del crédito recuperado hasta el momento.
     *
     * @return Monto nominal recuperado.
     */
    public int getMontoNominalRecuperado() {
        return montoNominalRecuperado;
    }

    /**
     * Cambia el monto nominal del crédito recuperado hasta el momento.
     *
     * @param monto Monto nominal recuperado.
     */
    public void setMontoNominalRecuperado(int monto) {
        // No check keeps the recovered amount at or below montoNominal.
        montoNominalRecuperado = monto;
    }

    /**
     * Obtiene el monto que el deudor debe pagar en total, incluyendo
     * cargos e impuestos.
     *
     * @return Monto reajustado.
     */
    public int getMontoReajustado() {
        return montoReajustado;
    }

    /**
     * Cambia el monto que el deudor debe pagar en total, incluyendo
     * cargos e impuestos.
     *
     * @param monto Monto reajustado.
     */
    public void setMontoReajustado(int monto) {
        // This class never computes this value from montoNominal, fees and taxes. It only holds
        // what the caller sets.
        montoReajustado = monto;
    }

    /**
     * Obtiene el número de cuotas en que se dividió originalmente el monto
     * reajustado del crédito.
     *
     * @return Número de cuotas.
     */
    public int getNCuotas() {
        return nCuotas;
    }

    /**
     * Cambia el número de cuotas en que se dividió originalmente el monto
     * reajustado del crédito.
     *
     * @param cuotas Número de cuotas.
     */
    public void setNCuotas(int cuotas) {
        // Zero or negative counts are accepted. Nothing here divides by this value.
        nCuotas = cuotas;
    }

    /**
     * Obtiene el nombre del deudor para este crédito.
     *
     * @return Nombre del deudor.
     */
    public String getNombreDeudor() {
        return nombreDeudor;
    }

    /**
     * Cambia el nombre del deudor para este crédito.
     *
     * @param nombre Nombre del deudor.
     */
    public void setNombreDeudor(String nombre) {
        // Stored as given. NombreDeudorCleaner is not applied here, so searches on this value see
        // the raw name.
        nombreDeudor = nombre;
    }

    /**
     * Obtiene el ID de la oficina a cargo de la colocación del
     * crédito.
     *
     * @return ID de la oficina de colocación.
     */
    public int getOficinaColocacionID() {
        return oficinaColocacionID;
    }

    /**
     * Cambia el ID de la oficina a cargo de la colocación del
     * crédito.
     *
     * @param oficinaID ID de la oficina de colocación.
     */
    public void setOficinaColocacionID(int oficinaID) {
        oficinaColocacionID = oficinaID;
    }

    /**
     * Obtiene el ID de la oficina a la que los clientes pueden
     * pagar las cuotas.
     *
     * @return ID de la oficina de pago.
     */
    public int getOficinaPagoID() {
        return oficinaPagoID;
    }

    /**
     * Cambia el ID de la oficina a la que los clientes pueden
     * pagar las cuotas.
     *
     * @param oficinaID ID de la oficina de pago.
     */
    public void setOficinaPagoID(int oficinaID) {
        oficinaPagoID = oficinaID;
    }

    /**
     * Obtiene el ID de la oficina que será responsable por el
     * proceso del crédito.
     *
     * @return ID de la oficina de proceso.
     */
    public int getOficinaProcesoID() {
        return oficinaProcesoID;
    }

    /**
     * Cambia el ID de la oficina que será responsable por el
     * proceso del crédito.
     *
     * @param oficinaID ID de la oficina de proceso.
     */
    public void setOficinaProcesoID(int oficinaID) {
        // Also the first part of the formatted ID and toString.
        oficinaProcesoID = oficinaID;
    }

    /**
     * Obtiene la fecha en que se otorgó el crédito.
     *
     * @return Fecha que se otorgó el crédito.
     */
    public AbsoluteDate getOtorgamiento() {
        return otorgamiento;
    }

    /**
     * Cambia la fecha en que se otorgó el crédito.
     *
     * @param aDate Fecha que se otorgó el crédito.
     */
    public void setOtorgamiento(AbsoluteDate aDate) {
        // Stores the reference as given. null is accepted and is later returned by
        // getOtorgamiento.
        otorgamiento = aDate;
    }

    /**
     * Obtiene el RUT del primer aval para el crédito.
     *
     * @return RUT del primer aval.
     */
    public Rut getRutAval1() {
        return rutAval1;
    }

    /**
     * Cambia el RUT del primer aval para el crédito.
     *
     * @param rut RUT del primer aval.
     */
    public void setRutAval1(Rut rut) {
        // Stores the reference as given. null is accepted, as for a credit without a first
        // guarantor.
        rutAval1 = rut;
    }

    /**
     * Obtiene el RUT del segundo aval para el crédito.
     *
     * @return RUT del segundo aval.
     */
    public Rut getRutAval2() {
        return rutAval2;
    }

    /**
     * Cambia el RUT del segundo aval para el crédito.
     *
     * @param rut RUT del segundo aval.
     */
    public void setRutAval2(Rut rut) {
        // Stores the reference as given. null is accepted, as for a credit without a second
        // guarantor.
        rutAval2 = rut;
    }

    /**
     * Obtiene el RUT del deudor.
     *
     * @return RUT del deudor.
     */
    public Rut getRutDeudor() {
        return rutDeudor;
    }

    /**
     * Cambia el RUT del deudor.
     *
     * @param rut RUT del deudor.
     */
    public void setRutDeudor(Rut rut) {
        // Stores the reference as given. No null check is made.
        rutDeudor = rut;
    }

    /**
     * Obtiene el RUT de la empresa si el crédito es parte de una
     * nómina.
     *
     * @return RUT de la empresa.
     */
    public Rut getRutEmpresa() {
        return rutEmpresa;
    }

    /**
     * Cambia el RUT de la empresa si el crédito es parte de una
     * nómina.
     *
     * @param rut RUT de la empresa
     */
    public void setRutEmpresa(Rut rut) {
        // Stores the reference as given. null is accepted, as for a credit outside a payroll.
        rutEmpresa = rut;
    }

    /**
     * Obtiene la situación del deudor asociada con el crédito.
     *
     * @return Id de la situación del deudor.
     */
    public int getSituacionDeudor() {
        return situacionDeudor;
    }

    /**
     * Cambia la situación del deudor asociada con el crédito.
     *
     * @param situacion Id de la situación del deudor.
     */
    public void setSituacionDeudor(int situacion) {
        // Like the other ID fields, any int is accepted.
        situacionDeudor = situacion;
    }

    /**
     * Obtiene la tasa de interés a la que se otorgó el crédito.
     *
     * @return Tasa de colocación.
     */
    public float getTasaColocacion() {
        return tasaColocacion;
    }

    /**
     * Cambia la tasa de interés a la que se otorgó el crédito.
     *
     * @param tasa Tasa de colocación.
     */
    public void setTasaColocacion(float tasa) {
        // As a float, a rate like 1.1 is held as the nearest float value, not exactly.
        tasaColocacion = tasa;
    }

    /**
     * Obtiene el ID del tipo del deudor.
     *
     * @return ID del tipo del deudor.
     */
    public int getTipoDeudor() {
        return tipoDeudor;
    }

    /**
     * Cambia el ID del tipo del deudor.
     *
     * @param tipo ID del tipo del deudor.
     */
    public void setTipoDeudor(int tipo) {
        tipoDeudor = tipo;
    }

    /**
     * Obtiene el ID del tipo de operación para este crédito.
     *
     * @return ID del tipo de operación.
     */
    public int getTipoOperacion() {
        return tipoOperacion;
    }

    /**
     * Cambia el ID del tipo de operación para este crédito.
     *
     * @param tipo ID del tipo de operación.
     */
    public void setTipoOperacion(int tipo) {
        tipoOperacion = tipo;
    }

    /**
     * Obtiene una representación textual de este crédito.
     *
     * @return Un texto que representa este crédito.
     */
    public String toString() {
        // Prints only the formatted ID, so two credits with the same processing office and folio
        // print identically.
        return getFormattedID();
    }

}
