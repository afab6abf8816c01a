package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.javaee.model.common.persistence.mapping.CollectionTable;
import com.intellij.javaee.model.common.persistence.mapping.JoinTable;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

/**
 * A table given by an annotation (@Table, @JoinTable, @CollectionTable): its name, schema and catalog.
 */
public abstract class TableBaseImpl implements TableInfoProvider {
  public static final JamAnnotationMeta JOIN_TABLE_ANNO_META = new JamAnnotationMeta("javax.persistence.JoinTable");
  public static final JamAnnotationMeta COLLECTION_TABLE_ANNO_META = new JamAnnotationMeta("javax.persistence.CollectionTable");
  private final PsiElementRef<PsiAnnotation> myRef;

  protected TableBaseImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  @Override
  public GenericValue<String> getTableName() {
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "name", String.class);
  }

  @Override
  public GenericValue<String> getSchema() {
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "schema", String.class);
  }

  @Override
  public GenericValue<String> getCatalog() {
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "catalog", String.class);
  }

  public static class TableImpl extends TableBaseImpl {
    public TableImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class JoinTableImpl extends TableBaseImpl implements JoinTable {
    public JoinTableImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }

  public static class CollectionTableImpl extends TableBaseImpl implements CollectionTable {
    public CollectionTableImpl(PsiElementRef<PsiAnnotation> ref) {
      super(ref);
    }
  }
}
