package cl.solnoria.business.TO;

import cl.solnoria.core.business.TO.TransferObject;
import cl.solnoria.core.util.AbsoluteDate;

/**
 * Java Bean que encapsula una cuota de un crédito otorgado por la compañía
 * e ingresado al sistema. La cuota puede ser por concepto de capital, interés
 * o ambos.
 *
 */
public class Cuota implements TransferObject {
	/**
	 * Fixed serialization version. Changing it stops installments serialized under this value from
	 * being read back.
	 */
	private static final long serialVersionUID = -4122617804757981794L;
	
    /** Estado actual de la cuota */
    private int estado;

    /** ID de la cuota del crédito asociado */
    private int id;

    /** Monto que el deudor ya cubrió para esta cuota */
    private int montoAbonado;

    /** Monto por concepto de capital dentro de la cuota */
    private int montoCapital;

    /** Monto por concepto de interés dentro de la cuota */
    private int montoInteres;

    /** Saldo del capital del crédito antes del pago de la cuota */
    private int montoSaldoCapital;

    /** Fecha de vencimiento de la cuota */
    private AbsoluteDate vencimiento;


    /**
     * Obtiene el estado actual de la cuota.
     *
     * @return ID del estado.
     */
    public int getEstado() {
        return estado;
    }

    /**
     * Cambia el estado actual de la cuota.
     *
     * @param estado ID del estado.
     */
    public void setEstado(int estado) {
        this.estado = estado;
    }

    /**
     * Obtiene el ID de la cuota, que sirve para diferenciar las cuotas
     * de un mismo crédito.
     *
     * @return ID de la cuota.
     */
    public int getID() {
        return id;
    }

    /**
     * Cambia el ID de la cuota, que sirve para diferenciar las cuotas
     * de un mismo crédito.
     *
     * @param id ID de la cuota.
     */
    public void setID(int id) {
        // Any int is accepted. Uniqueness within one credit is not checked here.
        this.id = id;
    }

    /**
     * Obtiene el monto parcial o total que el deudor ya pagó para esta
     * cuota.
     *
     * @return Monto abonado para esta cuota.
     */
    public int getMontoAbonado() {
        return montoAbonado;
    }

    /**
     * Cambia el monto parcial o total que el deudor ya pagó para esta
     * cuota.
     *
     * @param monto Monto abonado para esta cuota.
     */
    public void setMontoAbonado(int monto) {
        // No check keeps the paid amount at or below getMontoCuota.
        montoAbonado = monto;
    }

    /**
     * Obtiene el monto por concepto de capital para esta cuota.
     *
     * @return Monto de capital.
     */
    public int getMontoCapital() {
        return montoCapital;
    }

    /**
     * Cambia el monto por concepto de capital para esta cuota.
     *
     * @param monto Monto de capital.
     */
    public void setMontoCapital(int monto) {
        montoCapital = monto;
    }

    /**
     * Obtiene el monto por concepto de interés para esta cuota.
     *
     * @return Monto de interés.
     */
    public int getMontoInteres() {
        return montoInteres;
    }

    /**
     * Cambia el monto por concepto de interés para esta cuota.
     *
     * @param monto Monto de interés.
     */
    public void setMontoInteres(int monto) {
        montoInteres = monto;
    }

    /**
     * Obtiene el saldo de capital del crédito antes del pago de la cuota.
     *
     * @return Saldo de capital.
     */
    public int getMontoSaldoCapital() {
        return montoSaldoCapital;
    }

    /**
     * Cambia el saldo de capital del crédito antes del pago de la cuota.
     *
     * @param monto Saldo de capital.
     */
    public void setMontoSaldoCapital(int monto) {
        // Set independently of montoCapital. Nothing here derives it from other installments.
        montoSaldoCapital = monto;
    }

    /**
     * Obtiene la fecha de vencimiento de la cuota.
     *
     * @return Fecha de vencimiento.
     */
    public AbsoluteDate getVencimiento() {
        return vencimiento;
    }

    /**
     * Cambia la fecha de vencimiento de la cuota.
     *
     * @param aDate Fecha de vencimiento.
     */
    public void setVencimiento(AbsoluteDate aDate) {
        // Stores the reference as given. null is accepted and returned by getVencimiento.
        vencimiento = aDate;
    }

    /**
     * Obtiene el monto total que debe pagar el deudor por esta cuota,
     * como la suma de capital e interés.
     *
     * @return Monto total a pagar por la cuota.
     */
    public int getMontoCuota() {
        // Computed on every call rather than stored, so it reflects setMontoCapital and
        // setMontoInteres at once. Capital 80000 and interest 12000 give 92000. montoAbonado is
        // not subtracted, so this is the full amount, not the balance. The int sum wraps to a
        // negative value past Integer.MAX_VALUE.
        return montoCapital + montoInteres;
    }

}
