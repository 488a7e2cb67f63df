package cl.solnoria.business.TO;

import cl.solnoria.core.business.TO.TransferObject;

/**
 * Java Bean que encapsula una oficina de la compañía.
 */
public class Oficina implements TransferObject {
    private static final long serialVersionUID = 7806171390803537929L;

    /** ID de la oficina */
    private int id;

    /** Dirección de la oficina */
    private String direccion;

    /** Ciudad donde está la oficina */
    private String ciudad;


    /**
     * Obtiene el ID de la oficina.
     *
     * @return ID de la oficina.
     */
    public int getID() {
        return id;
    }

    /**
     * Cambia el ID de la oficina.
     *
     * @param id ID de la oficina.
     */
    public void setID(int id) {
        this.id = id;
    }

    /**
     * Obtiene la dirección de la oficina.
     *
     * @return Dirección de la oficina.
     */
    public String getDireccion() {
        return direccion;
    }

    /**
     * Cambia la dirección de la oficina.
     *
     * @param direccion Dirección de la oficina.
     */
    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    /**
     * Obtiene la ciudad donde está la oficina.
     *
     * @return Nombre de la ciudad.
     */
    public String getCiudad() {
        return ciudad;
    }

    /**
     * Cambia la ciudad donde está la oficina.
     *
     * @param ciudad Nombre de la ciudad.
     */
    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

}
