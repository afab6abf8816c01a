package com.intellij.javaee.weblogic.model.persistence;

import com.intellij.util.xml.DomElement;

import java.util.List;

/**
 * The table-map element of a weblogic-rdbms-bean: the table a bean's fields map to.
 */
public interface TableMap extends DomElement {
  List<FieldMap> getFieldMaps();
}
