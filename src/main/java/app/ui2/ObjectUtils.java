/*
 * Null-safe equality: two nulls are equal, otherwise a.equals(b) decides.
 */
package app.ui2;

public final class ObjectUtils {
  public static boolean areEqual(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }
}
