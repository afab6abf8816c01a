package com.intellij.javaee.model.common.ejb;

/**
 * A finder or select query of an entity bean.
 */
public interface Query {
}
