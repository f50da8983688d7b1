package app.config.source;

/**
 * Utility functions for manipulating [PropertyValue] paths.
 */
public final class PropertyPaths {

  /**
   * Joins `prefix` and `path` with a '.' dot character. If `prefix` is empty, this function returns
   * `path`.
   */
  public static final String join(final String prefix
          , String path) {
    return joinSegments(prefix, path);
  }

  public static final String joinSegments(String prefix, String path) {

    // join("a", "b") gives "a.b" and join("", "b") gives "b". A null prefix throws
    // NullPointerException.
    return  prefix.length() == 0  ? path : prefix + "." + path;
  }
}
