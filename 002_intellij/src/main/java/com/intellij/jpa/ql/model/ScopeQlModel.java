package com.intellij.jpa.ql.model;

/** A model limited to one entity, whose attributes the query names without a qualifier (as in ORDER BY of a relation). */
public interface ScopeQlModel extends QlModel {
  boolean isEmptyModel();
}
