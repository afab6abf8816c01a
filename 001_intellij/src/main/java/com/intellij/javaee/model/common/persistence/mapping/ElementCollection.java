package com.intellij.javaee.model.common.persistence.mapping;

/**
 * A collection of basic or embeddable values.
 */
public interface ElementCollection extends com.intellij.persistence.model.PersistentAttribute {
}
