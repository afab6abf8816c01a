package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.mapping.Enumerated;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.util.xml.ModelMergerUtil;

/**
 * A query model over the persistence model: entities and the attributes of the persistent objects of a class.
 */
public abstract class AbstractQlModel implements QlModel {
  @Override
  public int getParametersCount() {
    return -1;
  }

  /** The attribute of that name of a persistent object of the class, in any unit. */
  @Override
  public QlAttribute findAttribute(PsiClass owner, String name) {
    for (PersistenceClassRole role : owner == null ? new PersistenceClassRole[0] : PersistenceCommonUtil.getPersistenceRoles(owner)) {
      if (role.getPersistentObject() == null) continue;
      for (PersistentAttribute attribute : role.getPersistentObject().getObjectModelHelper().getAttributes()) {
        if (name.equals(attribute.getName().getValue())) return new Attribute(attribute);
      }
    }
    return null;
  }

  /** An entity of a query: its class's type. */
  protected record Entity(PersistentEntity entity) implements QlElement {
    @Override
    public PsiType getPsiType() {
      PsiClass psiClass = entity.getClazz().getValue();
      return psiClass == null ? null : new PsiClassType(psiClass.getQualifiedName(), psiClass, PsiType.EMPTY_ARRAY);
    }

    @Override
    public PsiElement getNavigationElement() {
      return entity.getIdentifyingPsiElement();
    }

    @Override
    public Project getProject() {
      return entity.getIdentifyingPsiElement().getProject();
    }
  }

  protected record Attribute(PersistentAttribute attribute) implements QlAttribute {
    @Override
    public PsiType getPsiType() {
      return attribute.getPsiType();
    }

    @Override
    public boolean isEnumAsString() {
      AttributeBaseImpl annotated = ModelMergerUtil.getImplementation(attribute, AttributeBaseImpl.class);
      return annotated != null && annotated.getEnumerated().getValue() == Enumerated.STRING;
    }

    @Override
    public boolean isEmbeddable() {
      return attribute instanceof PersistentEmbeddedAttribute;
    }

    @Override
    public boolean isRelationship() {
      return attribute instanceof PersistentRelationshipAttribute;
    }

    @Override
    public PsiElement getNavigationElement() {
      return attribute.getPsiMember();
    }

    @Override
    public Project getProject() {
      return attribute.getPsiMember() == null ? null : attribute.getPsiMember().getProject();
    }
  }
}
