/*
 * Describes an entity bean's persistence: who keeps its state, its primary key class or field, its
 * CMP version and schema name, and its persistent and relationship fields. It also lists its
 * queries and role references.
 */
package com.intellij.javaee.model.common.ejb;

import com.intellij.javaee.model.enums.CmpVersion;
import com.intellij.javaee.model.enums.PersistenceType;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * An entity bean.
 */
public interface EntityBean extends EjbWithHome {
  GenericValue<PersistenceType> getPersistenceType();

  GenericValue<PsiClass> getPrimKeyClass();

  GenericValue<Boolean> getReentrant();

  GenericValue<CmpVersion> getCmpVersion();

  GenericValue<String> getAbstractSchemaName();

  /**
   * The primary key is given as one of the bean's CMP fields rather than as a class.
   */
  GenericValue<CmpField> getPrimkeyField();

  List<? extends CmpField> getCmpFields();

  List<? extends CmrField> getCmrFields();

  List<? extends Query> getQueries();

  List<? extends SecurityRoleRef> getSecurityRoleRefs();
}
