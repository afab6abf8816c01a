/*
 * Reads a named field declared directly on the owner's class by reflection, even when it is
 * private, so tests can reach a form's components. A missing or unreadable field becomes an
 * IllegalStateException wrapping the reflection error.
 */
package com.intellij.javaee.openshift.cloud;

/**
 * Reads a field of a dialog's form.
 */
final class OS3TestUtil {
  private OS3TestUtil() {
  }

  static Object field(Object owner, String name) {
    try {
      java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
