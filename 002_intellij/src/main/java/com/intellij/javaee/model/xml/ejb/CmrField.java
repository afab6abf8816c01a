package com.intellij.javaee.model.xml.ejb;

import com.intellij.javaee.model.xml.JavaeeDomModelElement;

/**
 * A {@code <cmr-field>} of a relationship role in ejb-jar.xml.
 */
public interface CmrField extends JavaeeDomModelElement, com.intellij.javaee.model.common.ejb.CmrField {
}
