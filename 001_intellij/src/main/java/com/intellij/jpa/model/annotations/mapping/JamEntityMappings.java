package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistent objects that the annotated classes of the project declare, for one persistence unit of a facet.
 */
public class JamEntityMappings implements PersistenceMappings {
  private final PersistenceFacet myFacet;

  public JamEntityMappings(PersistenceFacet facet) {
    myFacet = facet;
  }

  @Override
  public Module getModule() {
    return myFacet.getModule();
  }

  @Override
  public PsiManager getPsiManager() {
    return PsiManager.getInstance(getModule().getProject());
  }

  @Override
  public List<? extends PersistentObject> getPersistentObjects() {
    List<PersistentObject> result = new ArrayList<>();
    JamService service = JamService.getJamService(getModule().getProject());
    for (PsiClass psiClass : JavaPsiFacade.getInstance(getModule().getProject()).getClasses()) {
      if (accepts(psiClass)) {
        PersistentObject object = service.getJamElement(psiClass, EntityImpl.ENTITY_META, EmbeddableImpl.EMBEDDABLE_META, MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
        if (object != null) result.add(object);
      }
    }
    return result;
  }

  protected boolean accepts(PsiClass psiClass) {
    return true;
  }
}
