package com.intellij.javaee.model.common.persistence.mapping;

/**
 * A version attribute.
 */
public interface Version extends AttributeWithColumn {
}
