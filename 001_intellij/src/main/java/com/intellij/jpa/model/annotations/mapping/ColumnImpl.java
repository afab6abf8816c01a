/*
 * Wraps a @Column or @JoinColumn annotation reference as a ColumnBase whose name comes from the
 * annotation's name attribute; JoinColumnImpl shares that behaviour under its own type.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.mapping.ColumnBase;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/**
 * A column given by @Column (or @JoinColumn) on a member; an absent annotation gives no name.
 */
public class ColumnImpl implements ColumnBase {
  public static final JamAnnotationMeta COLUMN_ANNO_META = new JamAnnotationMeta("javax.persistence.Column");
  public static final JamAnnotationMeta JOIN_COLUMN_ANNO_META = new JamAnnotationMeta("javax.persistence.JoinColumn");
  private final PsiElementRef<PsiAnnotation> myRef;

  public ColumnImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  @Override
  public GenericValue<String> getName() {
    // The annotation is looked up through the reference on each call, so the result follows the
    // current source.
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "name", String.class);
  }

  /**
   * Adds nothing to ColumnImpl; a join column is the same column model under a distinct class.
   */
  public static class JoinColumnImpl extends ColumnImpl {
    public JoinColumnImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }
}
