package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.model.helpers.PersistentEntityModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * An entity of a mapping file, read as a persistent object: its name, class, tables, inheritance, id class, access
 * and attributes (its queries are not modelled yet).
 */
public abstract class EntityImpl extends PersistentObjectBaseImpl implements Entity {
  @Override
  public PersistentEntityModelHelper getObjectModelHelper() {
    return new EntityHelper();
  }

  private class EntityHelper extends ObjectHelper implements PersistentEntityModelHelper {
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
  }

  @Override
  public GenericValue<PsiClass> getIdClassValue() {
    return getIdClass().getClazz();
  }
}
