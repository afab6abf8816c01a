/*
 * Resolves an ejb-name value against every enterprise bean that the common EJB model lists for the
 * module of the element being converted. fromString scans getVariants and returns the first bean
 * whose name equals the string, and toString reads the name back, so an overriding getVariants
 * narrows what resolves; Entity does this by keeping only entity beans. With no module both the
 * variants and the resolution are empty.
 */
package com.intellij.javaee.ejb.model.xml.converters;

import com.intellij.javaee.model.common.ejb.EjbCommonModelUtil;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.openapi.module.Module;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.ResolvingConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Resolves an ejb-name to the bean of that name in the EJB model of the value's module.
 */
public class EnterpriseBeanResolvingConverter extends ResolvingConverter<EnterpriseBean> {
  @Override
  public EnterpriseBean fromString(final String s, final ConvertContext context) {
    for (EnterpriseBean bean : getVariants(context)) {
      // A null string matches no bean, so the loop ends and null is returned; with duplicate names
      // the first bean in the variants wins.
      if (s != null && s.equals(bean.getEjbName().getValue())) {
        return bean;
      }
    }
    return null;
  }

  @Override
  public String toString(final EnterpriseBean bean, final ConvertContext context) {
    return bean == null ? null : bean.getEjbName().getValue();
  }

  @Override
  public Collection<? extends EnterpriseBean> getVariants(final ConvertContext context) {
    final Module module = context.getInvocationElement().getModule();
    // With no module there is nothing to resolve against, so the list is empty.
    return module == null ? Collections.<EnterpriseBean>emptyList() : EjbCommonModelUtil.getAllEjbs(module.getProject(), module, null);
  }

  /**
   * Resolves among the entity beans only.
   */
  public static class Entity extends EnterpriseBeanResolvingConverter {
    @Override
    public Collection<? extends EnterpriseBean> getVariants(final ConvertContext context) {
      final List<EnterpriseBean> entities = new ArrayList<EnterpriseBean>();
      // Filters the parent's variants; because fromString calls getVariants, in this subclass only
      // entity beans resolve.
      for (EnterpriseBean bean : super.getVariants(context)) {
        if (bean instanceof EntityBean) {
          entities.add(bean);
        }
      }
      return entities;
    }
  }
}
