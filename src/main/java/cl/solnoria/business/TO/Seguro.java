package cl.solnoria.business.TO;

import cl.solnoria.core.business.TO.TransferObject;

/**
 * Java Bean que encapsula un seguro contratado con un crédito.
 */
public class Seguro implements TransferObject {
    private static final long serialVersionUID = 5220019451612021477L;

    /** Tipo del seguro: una constante SEGURO_* de BusinessConstants, o -1 */
    private int tipo;

    /** Monto del seguro */
    private int monto;


    /**
     * Obtiene el tipo del seguro: una constante SEGURO_* de BusinessConstants, o -1
     * si el código del seguro es desconocido.
     *
     * @return ID del tipo de seguro.
     */
    public int getTipo() {
        return tipo;
    }

    /**
     * Cambia el tipo del seguro: una constante SEGURO_* de BusinessConstants, o -1
     * si el código del seguro es desconocido.
     *
     * @param tipo ID del tipo de seguro.
     */
    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Obtiene el monto del seguro.
     *
     * @return Monto del seguro.
     */
    public int getMonto() {
        return monto;
    }

    /**
     * Cambia el monto del seguro.
     *
     * @param monto Monto del seguro.
     */
    public void setMonto(int monto) {
        this.monto = monto;
    }

}
