// Stand-in for the IDE host: a Java EE model element read from an XML file.
package com.intellij.jam.model.common;

import com.intellij.util.xml.DomElement;

public interface CommonDomModelElement extends CommonModelElement, DomElement {
}
