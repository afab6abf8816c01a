package com.intellij.javaee.model.xml.persistence.mapping;

import java.util.List;

/**
 * A &lt;join-table&gt; of a relationship of a mapping file: its join columns refer to the owning side, its inverse join
 * columns to the target.
 */
public interface JoinTable extends Table {
  List<JoinColumn> getJoinColumns();

  List<JoinColumn> getInverseJoinColumns();
}
