package com.intellij.jpa.model.annotations.mapping;

import com.intellij.openapi.util.Condition;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.psi.PsiClass;

/**
 * Annotation mappings limited to the classes a condition accepts (a unit that lists its classes).
 */
public class ScopedEntityMappingsImpl extends JamEntityMappings {
  private final Condition<PsiClass> myCondition;

  public ScopedEntityMappingsImpl(PersistenceFacet facet, Condition<PsiClass> condition) {
    super(facet);
    myCondition = condition;
  }

  public Condition<PsiClass> getCondition() {
    return myCondition;
  }

  @Override
  protected boolean accepts(PsiClass psiClass) {
    return myCondition.value(psiClass);
  }
}
