package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks the persistence model: facets, units and what they map.
 */
public class PersistenceModelBrowser {
  /** The attributes, in the mappings of the project's persistence units, that are read through the member. */
  public List<PersistentAttribute> getPersistenceAttributes(PsiMember member) {
    Set<PersistentAttribute> result = new LinkedHashSet<>();
    Project project = member.getProject();
    for (Module module : project == null ? new Module[0] : ModuleManager.getInstance(project).getModules()) {
      for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
        if (!(facet instanceof PersistenceFacet persistenceFacet)) continue;
        for (PersistencePackage unit : persistenceFacet.getPersistenceUnits()) {
          PersistenceMappings mappings = persistenceFacet.getEntityMappings(unit);
          if (mappings == null) continue;
          PersistenceMappingsModelHelper helper = mappings.getModelHelper();
          List<PersistentObject> objects = new ArrayList<>(helper.getPersistentEntities());
          objects.addAll(helper.getPersistentSuperclasses());
          objects.addAll(helper.getPersistentEmbeddables());
          for (PersistentObject object : objects) {
            for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
              if (member.equals(attribute.getPsiMember())) result.add(attribute);
            }
          }
        }
      }
    }
    return new ArrayList<>(result);
  }

  /** The persistent objects of the class the relationship leads to. */
  public Query<PersistentObject> queryTargetPersistentObjects(PersistentRelationshipAttribute attribute) {
    return () -> {
      Set<PersistentObject> result = new LinkedHashSet<>();
      PsiClass target = PersistenceCommonUtil.getTargetClass(attribute);
      for (PersistenceClassRole role : target == null ? new PersistenceClassRole[0] : PersistenceCommonUtil.getPersistenceRoles(target)) {
        if (acceptsRole(role)) ContainerUtil.addIfNotNull(result, role.getPersistentObject());
      }
      return result;
    };
  }

  /** The persistent objects the class declares in the units this browser accepts. */
  public Query<PersistentObject> queryPersistentObjects(PsiClass psiClass) {
    return () -> {
      Set<PersistentObject> result = new LinkedHashSet<>();
      for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
        if (acceptsRole(role)) ContainerUtil.addIfNotNull(result, role.getPersistentObject());
      }
      return result;
    };
  }

  /** The browser walks the roles of every unit. */
  public boolean acceptsRole(PersistenceClassRole role) {
    return true;
  }

  public Query<PersistentAttribute> queryAttributes(PersistentObject object) {
    return () -> new ArrayList<>(object.getObjectModelHelper().getAttributes());
  }

  /** The persistence facets of the element's module. */
  public Query<PersistenceFacet> queryPersistenceFacets(PsiElement element) {
    return () -> {
      Module module = ModuleUtil.findModuleForPsiElement(element);
      return module == null ? List.of() : PersistenceCommonUtil.getAllPersistenceFacets(module);
    };
  }

  /**
   * The relationships of the target object that lead back to the attribute's class with the matching multiplicity; when
   * mapped only, just those that the attribute's mappedBy names or whose mappedBy names it.
   */
  public Query<PersistentAttribute> queryTheOtherSideAttributes(PersistentRelationshipAttribute attribute, boolean mappedOnly, PersistentObject target) {
    return () -> ContainerUtil.filter(target.getObjectModelHelper().getAttributes(), other -> other instanceof PersistentRelationshipAttribute that &&
      that.getTargetEntityClass().getValue() != null && that.getTargetEntityClass().getValue().equals(attribute.getPersistentObject().getClazz().getValue()) &&
      PersistenceCommonUtil.haveCorrespondingMultiplicity(attribute, that) &&
      (!mappedOnly || that.getName().getValue().equals(attribute.getAttributeModelHelper().getMappedByAttributeName()) ||
       attribute.getName().getValue().equals(that.getAttributeModelHelper().getMappedByAttributeName())));
  }

  /** The persistence facets of the unit's module that hold the unit. */
  public List<PersistenceFacet> getPersistenceFacets(PersistencePackage unit) {
    List<PersistenceFacet> result = new ArrayList<>();
    Module module = unit.getModule();
    if (module == null) return result;
    for (Facet<?> facet : FacetManager.getInstance(module).getAllFacets()) {
      if (facet instanceof PersistenceFacet && ((PersistenceFacet)facet).getPersistenceUnits().contains(unit)) result.add((PersistenceFacet)facet);
    }
    return result;
  }
}
