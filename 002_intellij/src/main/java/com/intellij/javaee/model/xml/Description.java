package com.intellij.javaee.model.xml;

import com.intellij.util.xml.GenericDomValue;

/**
 * A {@code <description>} of a descriptor element.
 */
public interface Description extends JavaeeDomModelElement, GenericDomValue<String> {
}
