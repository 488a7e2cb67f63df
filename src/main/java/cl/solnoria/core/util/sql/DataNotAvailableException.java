package cl.solnoria.core.util.sql;

import java.sql.SQLException;

/**
 * Thrown when a query finds no row for a value that must exist.
 */
public class DataNotAvailableException extends SQLException {

    private static final long serialVersionUID = 1L;

    public DataNotAvailableException() {
        super("Data not available");
    }

}
