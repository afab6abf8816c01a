package com.intellij.javaee.model.xml.ejb;

/**
 * A {@code <session>} bean of ejb-jar.xml.
 */
public interface SessionBean extends EjbBase, com.intellij.javaee.model.common.ejb.SessionBean {
}
