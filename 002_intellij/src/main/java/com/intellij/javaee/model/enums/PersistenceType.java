package com.intellij.javaee.model.enums;

/**
 * Who keeps an entity bean's state: the bean or the container.
 */
public enum PersistenceType {
}
