package com.intellij.jpa.model.annotations.mapping;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteral;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

/**
 * The references of a dotted attribute path in a string literal ("address.city"): one for each name, each resolved
 * among the attributes of the class the one before leads to.
 */
public class AttributeReferenceSet {
  private final JamAttributeConverter myConverter;
  private final PsiElement myElement;
  private List<JpaAttributeReference> myReferences;

  public AttributeReferenceSet(JamAttributeConverter converter, PsiElement element) {
    myConverter = converter;
    myElement = element;
  }

  public JamAttributeConverter getConverter() {
    return myConverter;
  }

  public PsiElement getElement() {
    return myElement;
  }

  protected JpaAttributeReference createReference(TextRange range, int index) {
    return new JpaAttributeReference(this, index, range);
  }

  /** The path's names, in order; the ranges are where they stand in the element's text. */
  public List<JpaAttributeReference> getReferences() {
    if (myReferences == null) {
      String value = String.valueOf(((PsiLiteral)myElement).getValue());
      String text = myElement.getText();
      int offset = text == null ? 0 : Math.max(0, text.indexOf(value));
      List<JpaAttributeReference> references = new ArrayList<>();
      for (String name : value.split("\\.", -1)) {
        references.add(createReference(TextRange.from(offset, name.length()), references.size()));
        offset += name.length() + 1;
      }
      myReferences = references;
    }
    return myReferences;
  }

  public PsiReference[] getPsiReferences() {
    return getReferences().toArray(PsiReference.EMPTY_ARRAY);
  }

  public PsiReference getLastReference() {
    return getReferences().get(getReferences().size() - 1);
  }
}
