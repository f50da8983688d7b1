/*
 * Reads any object's property value by name through Kotlin reflection, using the static Companion
 * instance.
 */
package app.reflect3;

import java.util.Iterator;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;
import kotlin.reflect.jvm.KCallablesJvm;

public final class FieldAccessor {

  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    // Reads a property of the object by name through Kotlin reflection; null if there is no such property
    public final Object readField(Object a, String fieldName) {
      Intrinsics.checkNotNullParameter(a, "a");
      Intrinsics.checkNotNullParameter(fieldName, "fieldName");
      KProperty1 f;
      // Scans the member properties of the object's runtime class. The first name match wins, and
      // no match leaves f null.
      Iterator iterator = KClasses.getMemberProperties(JvmClassMappingKt.getKotlinClass(a.getClass())).iterator();
      do {
        if (!iterator.hasNext()) {
          f = null;
          break;
        }
        Object e = iterator.next();
        KProperty1 it = (KProperty1)e;
        if (Intrinsics.areEqual(it.getName(), fieldName)) {
          f = (KProperty1)e;
          break;
        }
      } while(true);

      KProperty1 field = f;
      if (field != null) {
        // Made accessible so that private properties can be read as well.
        KCallablesJvm.setAccessible(field, true);
        // A null result is ambiguous: it comes back both when no property matches and when the
        // property holds null.
        Object value = field.get(a);
        return value;
      } else {
        return null;
      }
    }

    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
