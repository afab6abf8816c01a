package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamService;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One name of an attribute path: it resolves to the attribute of that name of the class the path has reached (the
 * first name: the class the attribute holding the path leads to), among the attributes the converter accepts.
 */
public class JpaAttributeReference extends com.intellij.psi.PsiReferenceBase<PsiElement> {
  private final AttributeReferenceSet mySet;
  private final int myIndex;

  public JpaAttributeReference(AttributeReferenceSet set, int index, TextRange range) {
    super(set.getElement(), range);
    mySet = set;
    myIndex = index;
  }

  @Override
  public String getCanonicalText() {
    String value = String.valueOf(((PsiLiteral)getElement()).getValue());
    return value.split("\\.", -1)[myIndex];
  }

  /** The attribute that holds the path (the member the annotation is on). */
  protected PersistentAttribute getThisAttribute() {
    return JamAttributeConverter.getAttribute(PsiTreeUtil.getParentOfType(getElement(), PsiMember.class));
  }

  /** The class whose attributes this name is one of. */
  protected PsiClass getContextClass() {
    if (myIndex == 0) {
      PersistentAttribute thisAttribute = getThisAttribute();
      return thisAttribute == null ? null : PersistenceCommonUtil.getTargetClass(thisAttribute);
    }
    PersistentAttribute previous = mySet.getReferences().get(myIndex - 1).resolveAttribute();
    if (previous == null || previous.getAttributeModelHelper().isContainer() && !mySet.getConverter().traverseCollection()) return null;
    return PersistenceCommonUtil.getTargetClass(previous);
  }

  private List<PersistentAttribute> getCandidates(boolean resolve) {
    List<PersistentAttribute> result = new ArrayList<>();
    PsiClass psiClass = getContextClass();
    PersistentObject object = psiClass == null ? null : JamService.getJamService(psiClass.getProject())
      .getJamElement(psiClass, EntityImpl.ENTITY_META, EmbeddableImpl.EMBEDDABLE_META, MappedSuperclassImpl.MAPPED_SUPERCLASS_META);
    if (object == null) return result;
    PersistentAttribute thisAttribute = getThisAttribute();
    for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
      if (mySet.getConverter().acceptsAttribute(attribute, thisAttribute, resolve)) result.add(attribute);
    }
    return result;
  }

  public PersistentAttribute resolveAttribute() {
    for (PersistentAttribute attribute : getCandidates(true)) {
      if (getCanonicalText().equals(attribute.getName().getValue())) return attribute;
    }
    return null;
  }

  @Override
  public PsiElement resolve() {
    PersistentAttribute attribute = resolveAttribute();
    return attribute == null ? null : mySet.getConverter().getPsiElementFor(attribute);
  }

  @Override
  public Object[] getVariants() {
    return getCandidates(false).stream().map(attribute -> attribute.getName().getValue()).toArray();
  }

  /** The first name of a @MapsId path: an attribute of the embedded id of the entity that holds the relationship. */
  public static class MappedByIdReference extends JpaAttributeReference {
    public MappedByIdReference(AttributeReferenceSet set, int index, TextRange range) {
      super(set, index, range);
    }

    @Override
    protected PsiClass getContextClass() {
      PersistentAttribute thisAttribute = getThisAttribute();
      PersistentObject object = thisAttribute == null ? null : thisAttribute.getPersistentObject();
      if (object == null) return null;
      for (PersistentAttribute attribute : object.getObjectModelHelper().getAttributes()) {
        if (attribute.getAttributeModelHelper().isIdAttribute() && attribute instanceof PersistentEmbeddedAttribute embedded) return embedded.getTargetEmbeddableClass().getValue();
      }
      return null;
    }
  }
}
