package com.intellij.persistence.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.PsiClass;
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
  /** The attributes the member is read through, in every persistent object of its class. */
  public List<PersistentAttribute> getPersistenceAttributes(PsiMember member) {
    Set<PersistentAttribute> result = new LinkedHashSet<>();
    PsiClass psiClass = member.getContainingClass();
    for (PersistenceClassRole role : psiClass == null ? new PersistenceClassRole[0] : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (role.getPersistentObject() == null) continue;
      for (PersistentAttribute attribute : role.getPersistentObject().getObjectModelHelper().getAttributes()) {
        if (member.getManager().areElementsEquivalent(member, attribute.getPsiMember())) result.add(attribute);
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
        ContainerUtil.addIfNotNull(result, role.getPersistentObject());
      }
      return result;
    };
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
