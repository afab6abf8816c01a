package com.intellij.javaee.model.common.persistence.mapping;

/**
 * An id attribute.
 */
public interface Id extends AttributeWithColumn {
}
