package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A bean element of ejb-jar.xml ({@code <session>}, {@code <entity>}, {@code <message-driven>}).
 */
public interface EjbBase extends EjbWithHome, JavaeeDomModelElement {
  @Override
  GenericDomValue<String> getEjbName();
}
