package com.intellij.javaee.weblogic.model.persistence;

import com.intellij.javaee.model.common.ejb.CmpField;
import com.intellij.javaee.weblogic.CmpFieldResolvingConverter;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * The field-map element of a table-map: maps a CMP field of the bean to a column.
 */
public interface FieldMap extends DomElement {
  @Convert(CmpFieldResolvingConverter.class)
  GenericDomValue<CmpField> getCmpField();
}
