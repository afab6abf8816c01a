package com.intellij.javaee.model.common.persistence.mapping;

/**
 * An id whose value is an embeddable object.
 */
public interface EmbeddedId extends Embedded {
}
