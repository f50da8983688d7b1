package app.config.source;

/**
 * Throw when getting a [PropertyValue] or any of its conversions that fails.
 */
public final class PropertyException extends Exception {
  /**
   * MapPropertySource passes messages such as "Property tags.size not found."
   */
  public PropertyException(String message) {
    super(message);
  }
}
