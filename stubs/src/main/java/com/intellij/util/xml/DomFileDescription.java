// Stand-in for the IDE host: describes an XML file kind for the DOM model (root tag, root class, implementations).
package com.intellij.util.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.highlighting.DomElementsAnnotator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DomFileDescription<T> {
  public static final ExtensionPointName<DomFileDescription> EP_NAME = ExtensionPointName.create("com.intellij.dom.fileDescription");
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

  /** Whether the file (whose root tag has the description's name) is one of the kind. */
  public boolean isMyFile(XmlFile file, Module module) {
    return true;
  }

  public DomElementsAnnotator createAnnotator() {
    return null;
  }

  public boolean isAutomaticHighlightingEnabled() {
    return true;
  }

  /** What the file's model depends on, besides the file. */
  public Set<?> getDependencyItems(XmlFile file) {
    return Collections.emptySet();
  }
}
