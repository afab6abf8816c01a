package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;

import java.util.Collections;
import java.util.List;

/**
 * An entity of a mapping file, read as a persistent object: its name, class, tables, inheritance, id class, access
 * and attributes (its queries are not modelled yet).
 */
public abstract class EntityImpl extends BaseImpl implements Entity {
  /** FIELD is field access, PROPERTY getter access; null for none. */
  static PropertyMemberType accessType(String access) {
    return "FIELD".equals(access) ? PropertyMemberType.FIELD : "PROPERTY".equals(access) ? PropertyMemberType.GETTER : null;
  }

  @Override
  public PersistentEntityModelHelper getObjectModelHelper() {
    return new PersistentEntityModelHelper() {
      @Override
      public TableInfoProvider getTable() {
        return EntityImpl.this.getTable();
      }

      @Override
      public List<? extends TableInfoProvider> getSecondaryTables() {
        return EntityImpl.this.getSecondaryTables();
      }

      @Override
      public PersistenceInheritanceType getInheritanceType(PersistentEntity descendant) {
        return getInheritance().getStrategy().getValue();
      }

      @Override
      public List<? extends PersistenceQuery> getNamedQueries() {
        return Collections.emptyList();
      }

      @Override
      public List<? extends PersistenceQuery> getNamedNativeQueries() {
        return Collections.emptyList();
      }

      @Override
      public PropertyMemberType getDefaultAccessMode() {
        return accessType(getAccess().getValue());
      }

      @Override
      public boolean isAccessModeFixed() {
        return getDefaultAccessMode() != null;
      }

      @Override
      public List<? extends PersistentAttribute> getAttributes() {
        return AttributeImpl.list(EntityImpl.this.getAttributes());
      }
    };
  }

  @Override
  public PsiElement getIdentifyingPsiElement() {
    return getXmlTag();
  }

  @Override
  public GenericValue<PsiClass> getIdClassValue() {
    return getIdClass().getClazz();
  }
}
