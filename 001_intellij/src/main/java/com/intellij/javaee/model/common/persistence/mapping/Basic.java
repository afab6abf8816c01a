package com.intellij.javaee.model.common.persistence.mapping;

/**
 * A basic attribute.
 */
public interface Basic extends AttributeWithColumn {
}
