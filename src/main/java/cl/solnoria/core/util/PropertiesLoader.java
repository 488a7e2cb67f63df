package cl.solnoria.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the class path.
 */
public class PropertiesLoader {

    /**
     * Loads the resource found through the given class, as Class.getResourceAsStream finds it: a
     * name starting with "/" is taken from the root of the class path.
     *
     * @param name Name of the resource.
     * @param c Class through which the resource is located.
     *
     * @return The properties read.
     *
     * @throws PropertiesLoaderException If the resource is missing or can't be read.
     */
    public Properties load(String name, Class c) throws PropertiesLoaderException {
        try (InputStream in = c.getResourceAsStream(name)) {
            if (in == null)
                throw new PropertiesLoaderException("Resource not found: " + name, null);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        }
        catch (IOException e) {
            throw new PropertiesLoaderException("Resource not readable: " + name, e);
        }
    }

}
