// Stand-in for the IDE host: reads and writes an object's public fields as <option name="FIELD" value="..."/> children.
package com.intellij.openapi.util;

import org.jdom.Element;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public final class DefaultJDOMExternalizer {
  private DefaultJDOMExternalizer() {
  }

  public static void writeExternal(Object data, Element parentNode) throws WriteExternalException {
    for (Field field : data.getClass().getFields()) {
      if (!isStored(field)) continue;
      try {
        Object value = field.get(data);
        Element option = new Element("option").setAttribute("name", field.getName());
        if (value != null) option.setAttribute("value", String.valueOf(value));
        parentNode.addContent(option);
      }
      catch (IllegalAccessException e) {
        throw new WriteExternalException(e.getMessage());
      }
    }
  }

  @SuppressWarnings("unchecked")
  public static void readExternal(Object data, Element parentNode) throws InvalidDataException {
    if (parentNode == null) return;
    for (Element option : (List<Element>)parentNode.getChildren("option")) {
      Field field;
      try {
        field = data.getClass().getField(option.getAttributeValue("name"));
      }
      catch (NoSuchFieldException | NullPointerException e) {
        continue;
      }
      if (!isStored(field)) continue;
      String value = option.getAttributeValue("value");
      try {
        field.set(data, convert(value, field.getType()));
      }
      catch (IllegalAccessException | IllegalArgumentException e) {
        throw new InvalidDataException(e);
      }
    }
  }

  private static boolean isStored(Field field) {
    int modifiers = field.getModifiers();
    return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isTransient(modifiers);
  }

  private static Object convert(String value, Class<?> type) {
    if (type == String.class || value == null) return value;
    if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
    if (type == int.class || type == Integer.class) return Integer.valueOf(value);
    if (type == long.class || type == Long.class) return Long.valueOf(value);
    // Only String, boolean, int and long fields are read back here, and any other field type ends
    // in InvalidDataException; the IDE's externalizer also reads types such as double and float.
    throw new IllegalArgumentException("field type " + type.getName() + " is not stored");
  }
}
