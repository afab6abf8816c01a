// Stand-in for the IDE host: describes an XML file kind for the DOM model (root tag, root class, implementations).
package com.intellij.util.xml;

import java.util.LinkedHashMap;
import java.util.Map;

public class DomFileDescription<T> {
  private final Class<T> myRootElementClass;
  private final String myRootTagName;
  private final Map<Class<?>, Class<?>> myImplementations = new LinkedHashMap<>();
  private boolean myInitialized;

  public DomFileDescription(Class<T> rootElementClass, String rootTagName) {
    myRootElementClass = rootElementClass;
    myRootTagName = rootTagName;
  }

  protected void initializeFileDescription() {
  }

  public final <I extends DomElement> void registerImplementation(Class<I> domElementClass, Class<? extends I> implementationClass) {
    myImplementations.put(domElementClass, implementationClass);
  }

  /** The implementation classes registered for DOM interfaces, once the description is initialized. */
  public final synchronized Map<Class<?>, Class<?>> getImplementations() {
    if (!myInitialized) {
      myInitialized = true;
      initializeFileDescription();
    }
    return myImplementations;
  }

  public final Class<T> getRootElementClass() {
    return myRootElementClass;
  }

  public final String getRootTagName() {
    return myRootTagName;
  }
}
