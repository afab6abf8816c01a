package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEmbeddedAttribute;

/**
 * An attribute whose value is an embeddable object.
 */
public interface Embedded extends PersistentEmbeddedAttribute {
}
