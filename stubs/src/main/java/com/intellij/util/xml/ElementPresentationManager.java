// Stand-in for the IDE host: finds model elements by their names (the value of the getter an interface of theirs or a
// super-interface marks @NameValue, called through the element's override).
package com.intellij.util.xml;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Objects;

public final class ElementPresentationManager {
  public static <T> T findByName(Collection<T> elements, String name) {
    for (T element : elements) {
      if (name != null && name.equals(getElementName(element))) return element;
    }
    return null;
  }

  /** The icon registered for the element's class; none is registered here. */
  public static javax.swing.Icon getIcon(Object element) {
    return null;
  }

  public static String getElementName(Object element) {
    for (Class<?> type = element.getClass(); type != null; type = type.getSuperclass()) {
      for (Class<?> anInterface : type.getInterfaces()) {
        String name = nameOf(element, anInterface);
        if (name != null) return name;
      }
    }
    return null;
  }

  private static String nameOf(Object element, Class<?> type) {
    for (Method method : type.getDeclaredMethods()) {
      if (method.isAnnotationPresent(NameValue.class)) {
        try {
          Object value = method.invoke(element);
          return value instanceof GenericValue ? Objects.toString(((GenericValue<?>)value).getValue(), null) : Objects.toString(value, null);
        }
        catch (ReflectiveOperationException e) {
          return null;
        }
      }
    }
    for (Class<?> superInterface : type.getInterfaces()) {
      String name = nameOf(element, superInterface);
      if (name != null) return name;
    }
    return null;
  }

  /** The name the object's kind is shown under: that of its first interface (its class when it has none). */
  public static String getTypeNameForObject(Object object) {
    Class<?>[] interfaces = object.getClass().getInterfaces();
    return com.intellij.ide.TypePresentationService.getService().getTypePresentableName(interfaces.length == 0 ? object.getClass() : interfaces[0]);
  }
}
