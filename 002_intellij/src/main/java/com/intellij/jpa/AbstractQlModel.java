package com.intellij.jpa;

import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.util.PairProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query's model over the persistence mappings its subclass gives: entities by name (in HQL also by class name) and
 * the attributes of their classes.
 */
public abstract class AbstractQlModel implements QlModel {
  protected final Project myProject;

  protected AbstractQlModel(Project project) {
    myProject = project;
  }

  protected abstract void processPersistenceMappings(PairProcessor<PersistenceMappings, PersistenceModelBrowser> processor);

  protected abstract boolean isHibernate();

  protected abstract List<? extends PersistenceFacet> getPersistenceFacets();

  @Override
  public int getParametersCount() {
    return -1;
  }

  @Override
  public QlElement findEntity(String name) {
    Ref<QlElement> result = Ref.create(null);
    processPersistenceMappings((mappings, browser) -> {
      for (PersistentEntity entity : mappings.getModelHelper().getPersistentEntities()) {
        PsiClass psiClass = entity.getClazz().getValue();
        if (psiClass != null && (name.equals(entity.getName().getValue()) || isHibernate() && name.equals(psiClass.getQualifiedName()))) {
          PsiType type = JavaPsiFacade.getInstance(myProject).getElementFactory().createType(psiClass);
          result.set(() -> type);
          return false;
        }
      }
      return true;
    });
    return result.get();
  }

  @Override
  public QlAttribute findAttribute(PsiClass owner, String name) {
    Ref<QlAttribute> result = Ref.create(null);
    processPersistenceMappings((mappings, browser) -> {
      List<PersistentObject> objects = new ArrayList<>(mappings.getModelHelper().getPersistentEntities());
      objects.addAll(mappings.getModelHelper().getPersistentSuperclasses());
      objects.addAll(mappings.getModelHelper().getPersistentEmbeddables());
      for (PersistentObject object : objects) {
        if (owner == null || !owner.equals(object.getClazz().getValue())) continue;
        for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
          if (name.equals(attribute.getName().getValue())) {
            result.set(new QlAttribute() {
              public PsiType getPsiType() {
                return attribute.getPsiType();
              }

              public boolean isEnumAsString() {
                return false;
              }

              public boolean isEmbeddable() {
                return attribute instanceof PersistentEmbeddedAttribute;
              }

              public boolean isRelationship() {
                return attribute instanceof PersistentRelationshipAttribute;
              }
            });
            return false;
          }
        }
      }
      return true;
    });
    return result.get();
  }
}
