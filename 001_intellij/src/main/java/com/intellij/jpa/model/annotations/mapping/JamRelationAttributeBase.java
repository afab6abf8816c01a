package com.intellij.jpa.model.annotations.mapping;

/**
 * A relationship attribute declared by annotations.
 */
public interface JamRelationAttributeBase extends JamAttributeBase {
}
