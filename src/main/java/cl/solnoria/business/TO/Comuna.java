package cl.solnoria.business.TO;

import cl.solnoria.core.business.TO.TransferObject;

/**
 * Java Bean que encapsula una comuna, con la ciudad a la que pertenece.
 */
public class Comuna implements TransferObject {
    private static final long serialVersionUID = 1180646987738534418L;

    /** ID de la comuna */
    private int id;

    /** Nombre de la comuna */
    private String nombre;

    /** Ciudad a la que pertenece la comuna */
    private String ciudad;


    /**
     * Obtiene el ID de la comuna.
     *
     * @return ID de la comuna.
     */
    public int getID() {
        return id;
    }

    /**
     * Cambia el ID de la comuna.
     *
     * @param id ID de la comuna.
     */
    public void setID(int id) {
        this.id = id;
    }

    /**
     * Obtiene el nombre de la comuna.
     *
     * @return Nombre de la comuna.
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Cambia el nombre de la comuna.
     *
     * @param nombre Nombre de la comuna.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Obtiene la ciudad a la que pertenece la comuna.
     *
     * @return Nombre de la ciudad.
     */
    public String getCiudad() {
        return ciudad;
    }

    /**
     * Cambia la ciudad a la que pertenece la comuna.
     *
     * @param ciudad Nombre de la ciudad.
     */
    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

}
