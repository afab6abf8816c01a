package com.intellij.javaee.ejb.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericDomValue;

/**
 * A container-managed persistent field of an entity bean.
 */
public interface CmpField extends CommonModelElement {
  GenericDomValue<String> getFieldName();
}
