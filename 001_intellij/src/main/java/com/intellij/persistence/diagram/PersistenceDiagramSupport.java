package com.intellij.persistence.diagram;

/**
 * What a kind of persistence model gives a persistence diagram of its units (U): the entities (E), their attributes
 * and relationships (A), and the editing of them.
 */
public interface PersistenceDiagramSupport<U, E, A> {
}
