package com.intellij.javaee.ejb.model.xml.converters;

import com.intellij.javaee.model.common.ejb.CmpField;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ResolvingConverter;

import java.util.Collection;
import java.util.Collections;

/**
 * Resolves a CMP field name to the field of the same name in the entity bean the value belongs to.
 */
public class CmpFieldResolvingConverter extends ResolvingConverter<CmpField> {

  /**
   * The entity bean whose fields resolve the value; by default the nearest enclosing one.
   */
  protected EntityBean getEntityBean(final ConvertContext context) {
    for (DomElement element = context.getInvocationElement(); element != null; element = element.getParent()) {
      if (element instanceof EntityBean) {
        return (EntityBean)element;
      }
    }
    return null;
  }

  @Override
  public CmpField fromString(final String s, final ConvertContext context) {
    if (s == null) return null;
    for (CmpField field : getVariants(context)) {
      if (s.equals(field.getFieldName().getValue())) {
        return field;
      }
    }
    return null;
  }

  @Override
  public String toString(final CmpField field, final ConvertContext context) {
    return field == null ? null : field.getFieldName().getValue();
  }

  @Override
  public Collection<? extends CmpField> getVariants(final ConvertContext context) {
    final EntityBean bean = getEntityBean(context);
    return bean == null ? Collections.<CmpField>emptyList() : bean.getCmpFields();
  }
}
