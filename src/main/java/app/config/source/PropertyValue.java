package app.config.source;

import java.util.List;

/**
 * A single value used in a [PropertySource].
 */
public interface PropertyValue {

    String getString();

    /**
     * Throws PropertyException when the value cannot be read as a list.
     */
    List<String> getStringList() throws PropertyException;
}
