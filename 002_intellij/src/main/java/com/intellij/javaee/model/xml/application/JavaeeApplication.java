package com.intellij.javaee.model.xml.application;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * The root of an application.xml descriptor (element {@code <application>}).
 */
public interface JavaeeApplication extends DomElement {
  /** The {@code <module>} elements. */
  List<JavaeeModule> getModules();
}
