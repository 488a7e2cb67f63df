package cl.solnoria.core.util;

/**
 * Thrown by PropertiesLoader when a properties resource is missing or can't be read.
 */
public class PropertiesLoaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public PropertiesLoaderException(String message, Throwable cause) {
        super(message, cause);
    }

}
