package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.common.JavaeeModelElement;
import com.intellij.util.xml.GenericValue;

/**
 * A container-managed persistent field of an entity bean.
 */
public interface CmpField extends JavaeeModelElement {
  GenericValue<String> getFieldName();

  EntityBean getEntityBean();
}
