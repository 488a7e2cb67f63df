package cl.solnoria.business.TO;

import cl.solnoria.core.business.TO.TransferObject;

/**
 * Java Bean que encapsula la dirección de una persona.
 */
public class Direccion implements TransferObject {
    private static final long serialVersionUID = -2276881540989120128L;

    /** Domicilio (calle y número) */
    private String domicilio;

    /** Nombre de la comuna del domicilio */
    private String comuna;

    /** Nombre de la ciudad del domicilio */
    private String ciudad;


    /**
     * Obtiene el domicilio (calle y número).
     *
     * @return Domicilio.
     */
    public String getDomicilio() {
        return domicilio;
    }

    /**
     * Cambia el domicilio (calle y número).
     *
     * @param domicilio Domicilio.
     */
    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    /**
     * Obtiene el nombre de la comuna del domicilio.
     *
     * @return Nombre de la comuna.
     */
    public String getComuna() {
        return comuna;
    }

    /**
     * Cambia el nombre de la comuna del domicilio.
     *
     * @param comuna Nombre de la comuna.
     */
    public void setComuna(String comuna) {
        this.comuna = comuna;
    }

    /**
     * Obtiene el nombre de la ciudad del domicilio.
     *
     * @return Nombre de la ciudad.
     */
    public String getCiudad() {
        return ciudad;
    }

    /**
     * Cambia el nombre de la ciudad del domicilio.
     *
     * @param ciudad Nombre de la ciudad.
     */
    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

}
