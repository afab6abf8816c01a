package com.intellij.javaee.model.xml.ejb;

/**
 * A {@code <message-driven>} bean of ejb-jar.xml.
 */
public interface MessageDrivenBean extends EjbBase, com.intellij.javaee.model.common.ejb.MessageDrivenBean {
}
