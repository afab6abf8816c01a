package com.intellij.persistence.diagram;

/**
 * A diagram of a persistence unit (U): its entities (E) as nodes, their attributes (A), and what is selected in it.
 */
public interface PersistenceDiagram<U, E, A> {
  U getUnit();

  /** The entity selected; null when none is. */
  E getSelectedEntity();

  /** The attribute (or relationship edge) selected; null when none is. */
  A getSelectedAttribute();
}
