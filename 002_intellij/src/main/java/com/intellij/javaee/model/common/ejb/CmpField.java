package com.intellij.javaee.model.common.ejb;

/**
 * A container-managed persistent field of an entity bean.
 */
public interface CmpField {
}
