package com.intellij.javaee.model.common.persistence.mapping;

/**
 * An entity, embeddable or mapped superclass of the JPA model.
 */
public interface PersistentObject extends com.intellij.persistence.model.PersistentObject {
}
