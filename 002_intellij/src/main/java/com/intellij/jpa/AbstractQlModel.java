/*
 * Base query model that resolves the entity and attribute names used in a query against the
 * persistence model. findEntity walks the mappings a subclass supplies through
 * processPersistenceMappings and stops at the first matching entity. findAttribute instead goes
 * through the persistence roles of the owning class and reads no mappings. Matches are wrapped in
 * the Entity and Attribute records, which expose types and navigation targets. By default the
 * model reads no mappings, is not HQL and has no facets, so subclasses override these hooks.
 */
package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.mapping.Enumerated;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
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
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.util.PairProcessor;
import com.intellij.util.xml.ModelMergerUtil;

import java.util.List;

/**
 * A query model over the persistence model: entities and the attributes of the persistent objects of a class.
 */
public abstract class AbstractQlModel implements QlModel {
  protected final Project myProject;

  /**
   * myProject stays null here, and the records take their project from PSI elements instead.
   */
  protected AbstractQlModel() {
    this(null);
  }

  protected AbstractQlModel(Project project) {
    myProject = project;
  }

  /** Gives the processor the mappings the model reads (none unless a subclass has some), each with its browser. */
  protected void processPersistenceMappings(PairProcessor<PersistenceMappings, PersistenceModelBrowser> processor) {
  }

  /** Whether the queries are HQL, whose entities are also found by class name. */
  protected boolean isHibernate() {
    return false;
  }

  protected List<? extends PersistenceFacet> getPersistenceFacets() {
    return List.of();
  }

  @Override
  public int getParametersCount() {
    return -1;
  }

  /** The entity of that name in the mappings the model reads. */
  @Override
  public QlElement findEntity(String name) {
    // Ref carries the match out of the lambda, which cannot assign a local variable. It stays null
    // when no mapping holds a matching entity.
    Ref<QlElement> result = Ref.create(null);
    processPersistenceMappings((mappings, browser) -> {
      for (PersistentEntity entity : mappings.getModelHelper().getPersistentEntities()) {
        PsiClass psiClass = entity.getClazz().getValue();
        // && binds tighter than ||, so the class-name check applies only in HQL mode and only when
        // the class resolves. For example, "com.a.User" matches an entity named "User" only when
        // isHibernate is true.
        if (name.equals(entity.getName().getValue()) || isHibernate() && psiClass != null && name.equals(psiClass.getQualifiedName())) {
          result.set(new Entity(entity));
          // Returning false stops the processor, so the first match across all mappings wins.
          return false;
        }
      }
      return true;
    });
    return result.get();
  }

  /** The attribute of that name of a persistent object of the class, in any unit. */
  @Override
  public QlAttribute findAttribute(PsiClass owner, String name) {
    // A null owner yields an empty role array, so the method returns null.
    for (PersistenceClassRole role : owner == null ? new PersistenceClassRole[0] : PersistenceCommonUtil.getPersistenceRoles(owner)) {
      // Roles that have no persistent object are skipped.
      if (role.getPersistentObject() == null) continue;
      for (PersistentAttribute attribute : role.getPersistentObject().getObjectModelHelper().getAttributes()) {
        // Returns the first attribute with that name, checking roles in the order
        // getPersistenceRoles gives them.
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
      // Builds a class type with no type arguments. Returns null when the entity's class does not
      // resolve.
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
      // Only an attribute backed by AttributeBaseImpl can report an @Enumerated value of STRING.
      // Every other attribute reports false.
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
      // Null when the attribute has no PSI member.
      return attribute.getPsiMember() == null ? null : attribute.getPsiMember().getProject();
    }
  }
}
