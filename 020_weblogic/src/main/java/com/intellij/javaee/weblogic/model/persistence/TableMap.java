package com.intellij.javaee.weblogic.model.persistence;

import com.intellij.util.xml.DomElement;

/**
 * The table-map element of a weblogic-rdbms-bean: the table a bean's fields map to.
 */
public interface TableMap extends DomElement {
}
