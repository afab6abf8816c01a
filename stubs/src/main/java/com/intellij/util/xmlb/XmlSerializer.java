// Stand-in for the IDE host: binds beans to JDOM elements. A bean's properties are its public fields, its annotated
// fields and its public getter/setter pairs; @Attribute keeps one in an attribute, @Tag in a child element, a
// collection or array in children (wrapped unless @Property/@AbstractCollection say surroundWithTag = false), any other
// in <option name="..." value="..."/>. @Transient properties are skipped.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static <T> T deserialize(URL url, Class<T> aClass) throws XmlSerializationException {
    try {
      if (url == null) throw new XmlSerializationException("no URL to read " + aClass.getName() + " from");
      return deserialize(new SAXBuilder().build(url).getRootElement(), aClass);
    }
    catch (XmlSerializationException e) {
      throw e;
    }
    catch (Exception e) {
      throw new XmlSerializationException("cannot read " + url, e);
    }
  }

  public static <T> T deserialize(Element element, Class<T> aClass) throws XmlSerializationException {
    try {
      T bean = newInstance(aClass);
      deserializeInto(bean, element);
      return bean;
    }
    catch (XmlSerializationException e) {
      throw e;
    }
    catch (Exception e) {
      throw new XmlSerializationException(e);
    }
  }

  public static Element serialize(Object bean) throws XmlSerializationException {
    Element element = new Element(tagName(bean.getClass()));
    serializeInto(bean, element);
    return element;
  }

  /** Like {@link #serialize(Object)}, leaving out the attributes and elements that the filter's default bean has too. */
  public static Element serialize(Object bean, SkipDefaultValuesSerializationFilters filter) throws XmlSerializationException {
    Element element = serialize(bean);
    Element defaults = serialize(filter.getDefaultBean(bean));
    for (Object attribute : new ArrayList<>(element.getAttributes())) {
      org.jdom.Attribute a = (org.jdom.Attribute)attribute;
      if (a.getValue().equals(defaults.getAttributeValue(a.getName()))) element.removeAttribute(a.getName());
    }
    org.jdom.output.XMLOutputter outputter = new org.jdom.output.XMLOutputter();
    Set<String> defaultChildren = new HashSet<>();
    for (Object child : defaults.getChildren()) defaultChildren.add(outputter.outputString((Element)child));
    for (Object child : new ArrayList<>(element.getChildren())) {
      if (defaultChildren.contains(outputter.outputString((Element)child))) element.removeContent((Element)child);
    }
    return element;
  }

  /** Like {@link #serializeInto(Object, Element)}, leaving out what the filter's default bean has too. */
  public static void serializeInto(Object bean, Element element, SkipDefaultValuesSerializationFilters filter) throws XmlSerializationException {
    Element serialized = serialize(bean, filter);
    for (Object attribute : new ArrayList<>(serialized.getAttributes())) {
      element.setAttribute((org.jdom.Attribute)((org.jdom.Attribute)attribute).clone());
    }
    for (Object child : new ArrayList<>(serialized.getChildren())) {
      element.addContent((Element)((Element)child).clone());
    }
  }

  public static void serializeInto(Object bean, Element element) throws XmlSerializationException {
    for (Accessor accessor : accessors(bean.getClass())) {
      Object value = accessor.get(bean);
      if (value == null) continue;
      Attribute attribute = accessor.annotation(Attribute.class);
      if (attribute != null) {
        element.setAttribute(name(attribute.value(), accessor.name), text(value));
        continue;
      }
      Tag tag = accessor.annotation(Tag.class);
      Element target = element;
      if (accessor.isCollection()) {
        if (accessor.surroundWithTag()) {
          Element wrapper = tag != null ? new Element(name(tag.value(), accessor.name)) : new Element("option").setAttribute("name", accessor.name);
          Element list = new Element(accessor.type.isArray() ? "array" : accessor.type.isAssignableFrom(List.class) ? "list" : "collection");
          wrapper.addContent(list);
          element.addContent(wrapper);
          target = list;
        }
        for (Object item : accessor.type.isArray() ? arrayToList(value) : (Collection<?>)value) {
          if (item != null) target.addContent(isSimple(item.getClass()) ? new Element("option").setAttribute("value", text(item)) : serialize(item));
        }
        continue;
      }
      if (tag != null) {
        Element child = new Element(name(tag.value(), accessor.name));
        if (isSimple(accessor.type)) child.setText(text(value));
        else if (value instanceof Element) copyContent((Element)value, child);
        else serializeInto(value, child);
        element.addContent(child);
      }
      else if (isSimple(accessor.type)) {
        element.addContent(new Element("option").setAttribute("name", accessor.name).setAttribute("value", text(value)));
      }
      else {
        element.addContent(new Element("option").setAttribute("name", accessor.name).addContent(serialize(value)));
      }
    }
  }

  @SuppressWarnings("unchecked")
  public static void deserializeInto(Object bean, Element element) throws XmlSerializationException {
    for (Accessor accessor : accessors(bean.getClass())) {
      Attribute attribute = accessor.annotation(Attribute.class);
      if (attribute != null) {
        String value = element.getAttributeValue(name(attribute.value(), accessor.name));
        if (value != null) accessor.set(bean, convert(value, accessor.type));
        continue;
      }
      Tag tag = accessor.annotation(Tag.class);
      if (accessor.isCollection()) {
        List<Element> items;
        if (accessor.surroundWithTag()) {
          Element wrapper = tag != null ? element.getChild(name(tag.value(), accessor.name)) : option(element, accessor.name);
          if (wrapper == null) continue;
          items = wrapper.getChildren().isEmpty() ? List.of() : ((Element)wrapper.getChildren().get(0)).getChildren();
        }
        else {
          items = element.getChildren();
        }
        List<Object> values = new ArrayList<>();
        for (Element item : items) {
          Class<?> itemClass = accessor.itemClassFor(item);
          if (itemClass == null) continue;
          values.add(isSimple(itemClass) ? convert(item.getAttributeValue("value"), itemClass) : deserialize(item, itemClass));
        }
        accessor.set(bean, accessor.type.isArray() ? listToArray(values, accessor.type.getComponentType()) : collection(accessor.type, values));
        continue;
      }
      if (tag != null) {
        Element child = element.getChild(name(tag.value(), accessor.name));
        if (child != null) accessor.set(bean, isSimple(accessor.type) ? convert(child.getText(), accessor.type)
                                              : accessor.type == Element.class ? (Element)child.clone() : deserialize(child, accessor.type));
        continue;
      }
      Element option = option(element, accessor.name);
      if (option == null) continue;
      if (isSimple(accessor.type)) accessor.set(bean, convert(option.getAttributeValue("value"), accessor.type));
      else if (!option.getChildren().isEmpty()) accessor.set(bean, deserialize((Element)option.getChildren().get(0), accessor.type));
    }
  }

  /** An Element property is kept as the tag's attributes and content. */
  private static void copyContent(Element from, Element to) {
    for (Object attribute : from.getAttributes()) {
      to.setAttribute((org.jdom.Attribute)((org.jdom.Attribute)attribute).clone());
    }
    for (Object content : from.getContent()) {
      to.addContent((org.jdom.Content)((org.jdom.Content)content).clone());
    }
  }

  /** A simple value as text; an enum constant by its name, which reading it back takes. */
  private static String text(Object value) {
    return value instanceof Enum ? ((Enum<?>)value).name() : String.valueOf(value);
  }

  private static Element option(Element element, String name) {
    for (Object child : element.getChildren("option")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) return (Element)child;
    }
    return null;
  }

  private static String tagName(Class<?> aClass) {
    Tag tag = aClass.getAnnotation(Tag.class);
    return tag != null && !tag.value().isEmpty() ? tag.value() : aClass.getSimpleName();
  }

  private static String name(String annotated, String fallback) {
    return annotated.isEmpty() ? fallback : annotated;
  }

  private static boolean isSimple(Class<?> type) {
    return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class || type.isEnum();
  }

  /**
   * Text is read back only as String, boolean, int, long, double and enum values, so any other
   * simple type that isSimple accepts, such as a float, short or char property, throws here in
   * this stub, unlike the IDE's serializer, which reads those types too.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object convert(String value, Class<?> type) {
    if (value == null || type == String.class) return value;
    if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
    if (type == int.class || type == Integer.class) return Integer.valueOf(value);
    if (type == long.class || type == Long.class) return Long.valueOf(value);
    if (type == double.class || type == Double.class) return Double.valueOf(value);
    if (type.isEnum()) return Enum.valueOf((Class<Enum>)type, value);
    throw new XmlSerializationException("cannot read a " + type.getName() + " from '" + value + "'");
  }

  private static List<Object> arrayToList(Object array) {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < Array.getLength(array); i++) list.add(Array.get(array, i));
    return list;
  }

  private static Object listToArray(List<Object> values, Class<?> componentType) {
    Object array = Array.newInstance(componentType, values.size());
    for (int i = 0; i < values.size(); i++) Array.set(array, i, values.get(i));
    return array;
  }

  private static Collection<Object> collection(Class<?> type, List<Object> values) {
    return type.isAssignableFrom(ArrayList.class) ? new ArrayList<>(values) : new HashSet<>(values);
  }

  private static <T> T newInstance(Class<T> aClass) throws ReflectiveOperationException {
    var constructor = aClass.getDeclaredConstructor();
    constructor.setAccessible(true);
    return constructor.newInstance();
  }

  private static List<Accessor> accessors(Class<?> aClass) {
    Map<String, Accessor> result = new LinkedHashMap<>();
    for (Class<?> c = aClass; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || field.isSynthetic() || field.isAnnotationPresent(Transient.class)) continue;
        boolean annotated = field.isAnnotationPresent(Attribute.class) || field.isAnnotationPresent(Tag.class)
                            || field.isAnnotationPresent(Property.class) || field.isAnnotationPresent(AbstractCollection.class);
        if (!annotated && (!Modifier.isPublic(modifiers) || Modifier.isFinal(modifiers))) continue;
        field.setAccessible(true);
        result.putIfAbsent(field.getName(), new Accessor(field.getName(), field.getType(), field.getGenericType(), field, null, null));
      }
    }
    Set<String> fieldNames = new HashSet<>(result.keySet());
    for (Method getter : aClass.getMethods()) {
      String name = getter.getName();
      if (getter.getParameterCount() != 0 || getter.getDeclaringClass() == Object.class || Modifier.isStatic(getter.getModifiers())) continue;
      String property = name.startsWith("get") && name.length() > 3 ? name.substring(3) : name.startsWith("is") && name.length() > 2 ? name.substring(2) : null;
      if (property == null) continue;
      property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
      Method setter;
      try {
        setter = aClass.getMethod("set" + name.substring(name.startsWith("is") ? 2 : 3), getter.getReturnType());
      }
      catch (NoSuchMethodException e) {
        continue;
      }
      if (fieldNames.contains(property) || getter.isAnnotationPresent(Transient.class) || setter.isAnnotationPresent(Transient.class)) continue;
      result.put(property, new Accessor(property, getter.getReturnType(), getter.getGenericReturnType(), null, getter, setter));
    }
    return new ArrayList<>(result.values());
  }

  private static final class Accessor {
    final String name;
    final Class<?> type;
    final Type genericType;
    final Field field;
    final Method getter;
    final Method setter;

    Accessor(String name, Class<?> type, Type genericType, Field field, Method getter, Method setter) {
      this.name = name;
      this.type = type;
      this.genericType = genericType;
      this.field = field;
      this.getter = getter;
      this.setter = setter;
    }

    <A extends Annotation> A annotation(Class<A> annotationClass) {
      AnnotatedElement element = field != null ? field : getter;
      A annotation = element.getAnnotation(annotationClass);
      return annotation == null && setter != null ? setter.getAnnotation(annotationClass) : annotation;
    }

    boolean isCollection() {
      return type.isArray() || Collection.class.isAssignableFrom(type);
    }

    boolean surroundWithTag() {
      Property property = annotation(Property.class);
      AbstractCollection collection = annotation(AbstractCollection.class);
      return (property == null || property.surroundWithTag()) && (collection == null || collection.surroundWithTag());
    }

    /** The class of a collection item element: the one of elementTypes with its tag, else the declared item class. */
    Class<?> itemClassFor(Element item) {
      AbstractCollection collection = annotation(AbstractCollection.class);
      if (collection != null && collection.elementTypes().length > 0) {
        for (Class<?> candidate : collection.elementTypes()) {
          if (tagName(candidate).equals(item.getName())) return candidate;
        }
        return null;
      }
      Class<?> itemClass = type.isArray() ? type.getComponentType()
                           : genericType instanceof ParameterizedType && ((ParameterizedType)genericType).getActualTypeArguments()[0] instanceof Class
                             ? (Class<?>)((ParameterizedType)genericType).getActualTypeArguments()[0] : String.class;
      return isSimple(itemClass) || tagName(itemClass).equals(item.getName()) ? itemClass : null;
    }

    Object get(Object bean) {
      try {
        return field != null ? field.get(bean) : getter.invoke(bean);
      }
      catch (ReflectiveOperationException e) {
        throw new XmlSerializationException(e);
      }
    }

    void set(Object bean, Object value) {
      try {
        if (field != null) field.set(bean, value);
        else setter.invoke(bean, value);
      }
      catch (ReflectiveOperationException e) {
        throw new XmlSerializationException(e);
      }
    }
  }
}
