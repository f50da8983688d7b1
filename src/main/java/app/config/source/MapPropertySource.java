/*
 * Exposes a flat string map as a property source whose nested keys are joined with dots under a
 * prefix. resolve builds the full path and returns a MapPropertyValue over the same map, or null
 * when neither the path nor its size key is present. The value then reads either a single string
 * at the path or a list stored as path.size plus path.0, path.1 and so on.
 */
package app.config.source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * [PropertySource] that wraps a [Map].
 */
public class MapPropertySource implements PropertySource {
    /**
     * Kept by reference, not copied, so later changes to the caller's map show through resolve and
     * every value it returns.
     */
    public final Map<String,String> values;
    public final String prefix;


    public MapPropertySource(Map<String,String> values, String prefix){
        this.values =values;
        this.prefix=prefix;
    }


    /**
     * [PropertyValue] read from the wrapped map.
     */
    public static final class MapPropertyValue implements PropertyValue {




        @Override
        public List<String> getStringList() throws PropertyException{
            final String sizeStr = values.get(PropertyPaths.join(path, "size"));
            if (sizeStr == null) {
                throw new PropertyException("Property " + path + ".size not found.");
            } else {
                // A size that is not a number throws PropertyException.
                // A size of zero or less gives an empty list.
                int size;
                try {
                    size = Integer.parseInt(sizeStr);
                } catch (NumberFormatException e) {
                    throw new PropertyException("Property " + path + ".size is not a valid integer.");
                }
                ArrayList<String> items = new ArrayList<>();

                // With path "a.b" and "a.b.size" = "2", keys "a.b.0" and "a.b.1" are read in that
                // order. A size of zero or less skips the loop.
                for (int index = 0; index < size; index++) {
                    String item = values.get(PropertyPaths.join(path, String.valueOf(index)));
                    // A missing element throws PropertyException.
                    if (item == null) {
                        throw new PropertyException("Property " + path + "." + index + " not found.");
                    }

                    items.add(item);
                }

                return items;

            }
        }

        public final Map<String,String> values;
        public final String path;


        @Override
        public String getString() {
            String value = values.get(path);
            if (value == null) {
                // A property that resolved only through its size key has no plain entry, so
                // getString on it throws NullPointerException.
                throw new NullPointerException();
            }
            return value;
        }

        public MapPropertyValue(Map<String,String> values, String path) {
            this.values = values;
            this.path = path;
        }
    }

    /**
     * An empty prefix makes join return names unchanged, so the keys of the map are the names
     * themselves.
     */
    public MapPropertySource() {
        this(new LinkedHashMap<String, String>(),"");
    }

    @Override
    public PropertyValue resolve( String name) {
        final String path = PropertyPaths.join(prefix,name);
        // The size-key check lets a property that exists only as a list still resolve.
        return !values.containsKey(path) && !values.containsKey(PropertyPaths.join(path, "size")) ? null : new MapPropertyValue(values, path);
    }
}
