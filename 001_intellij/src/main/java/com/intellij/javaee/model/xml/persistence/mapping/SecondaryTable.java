package com.intellij.javaee.model.xml.persistence.mapping;

import java.util.List;

/**
 * A &lt;secondary-table&gt; of an entity of a mapping file.
 */
public interface SecondaryTable extends Table {
  List<PrimaryKeyJoinColumn> getPrimaryKeyJoinColumns();
}
