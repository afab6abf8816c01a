package com.intellij.javaee.model.annotations.ejb;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.psi.PsiClass;

/**
 * An entity bean of the annotation model. No annotation declares entity beans (they are declared in ejb-jar.xml), so
 * nothing registers the meta and no class has one.
 */
public abstract class EntityBeanImpl extends EnterpriseBeanImpl implements EntityBean {
  public static final JamMemberMeta<PsiClass, EntityBeanImpl> ENTITY_META = new JamMemberMeta<>(null, EntityBeanImpl.class);

  protected EntityBeanImpl(PsiClass psiClass) {
    super(psiClass);
  }
}
