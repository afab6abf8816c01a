package com.intellij.javaee.model.xml;

import com.intellij.util.xml.DomElement;

/**
 * An element of a Java EE descriptor's DOM model (web.xml, ejb-jar.xml, application.xml and the servers' own).
 */
public interface JavaeeDomModelElement extends DomElement {
}
