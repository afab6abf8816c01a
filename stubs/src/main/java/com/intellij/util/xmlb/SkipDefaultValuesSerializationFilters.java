// Stand-in for the IDE host: tells XmlSerializer to leave out the values a bean has when newly made.
package com.intellij.util.xmlb;

import java.util.HashMap;
import java.util.Map;

public class SkipDefaultValuesSerializationFilters {
  private final Map<Class<?>, Object> myDefaults = new HashMap<>();

  /** A new instance of the bean's class, made once per class. */
  public Object getDefaultBean(Object bean) {
    return myDefaults.computeIfAbsent(bean.getClass(), aClass -> {
      try {
        var constructor = aClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new XmlSerializationException(e);
      }
    });
  }
}
