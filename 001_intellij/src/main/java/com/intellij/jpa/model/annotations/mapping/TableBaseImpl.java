/*
 * Models the tables that annotations declare and reads their name, schema and catalog straight
 * from the annotation. Each instance holds a reference to one annotation, and every getter
 * resolves it and reads the named attribute on each call, so nothing is cached. The three nested
 * subclasses add only their interfaces, so one set of reading code serves a table, a join table
 * and a collection table. The secondary-table pair of metas lets the annotation framework list
 * each entry of the container's value attribute as a TableImpl.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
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
  public static final JamAnnotationMeta TABLE_ANNO_META = new JamAnnotationMeta("javax.persistence.Table");
  public static final JamAnnotationMeta SECONDARY_TABLE_ANNO_META = new JamAnnotationMeta("javax.persistence.SecondaryTable");
  /**
   * Has to be declared before the container meta that registers it, since static fields initialize
   * in order and a later declaration would be passed as null.
   */
  public static final JamAnnotationAttributeMeta.Collection<TableImpl> SECONDARY_TABLES_VALUE_META = JamAttributeMeta.annoCollection("value", SECONDARY_TABLE_ANNO_META, TableImpl.class);
  public static final JamAnnotationMeta SECONDARY_TABLES_ANNO_META = new JamAnnotationMeta("javax.persistence.SecondaryTables").addAttribute(SECONDARY_TABLES_VALUE_META);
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
