package com.intellij.javaee.model.xml.ejb;

/**
 * A {@code <entity>} bean of ejb-jar.xml.
 */
public interface EntityBean extends EjbBase, com.intellij.javaee.model.common.ejb.EntityBean {
}
