package com.intellij.javaee.model.common.ejb;

/**
 * A container-managed relationship field of an entity bean.
 */
public interface CmrField {
}
