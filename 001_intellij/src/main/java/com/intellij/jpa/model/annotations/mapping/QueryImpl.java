/*
 * Describes the named JPQL and native SQL queries that annotations declare on a class, and wraps
 * each such annotation as a query. The metas let the annotation framework collect a single query
 * annotation, or each entry of its container's value attribute, as a QueryImpl around a reference
 * to that annotation. Every getter resolves the reference on each call and reads the attribute
 * from the annotation it points to, so no value is cached.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.javaee.model.annotations.AnnotationModelUtil;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.model.PersistenceQueryParam;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.util.xml.GenericValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A named query (@NamedQuery or @NamedNativeQuery) of a class: its name, its text and its hints.
 */
public class QueryImpl implements PersistenceQuery {
  public static final JamAnnotationMeta NAMED_QUERY_ANNO_META = new JamAnnotationMeta("javax.persistence.NamedQuery");
  /**
   * Must be declared before the container meta that registers it: static fields initialize in
   * textual order, so a later declaration would reach addAttribute as null.
   */
  public static final JamAnnotationAttributeMeta.Collection<QueryImpl> NAMED_QUERIES_VALUE_META = JamAttributeMeta.annoCollection("value", NAMED_QUERY_ANNO_META, QueryImpl.class);
  public static final JamAnnotationMeta NAMED_QUERIES_ANNO_META = new JamAnnotationMeta("javax.persistence.NamedQueries").addAttribute(NAMED_QUERIES_VALUE_META);
  public static final JamAnnotationMeta NAMED_NATIVE_QUERY_ANNO_META = new JamAnnotationMeta("javax.persistence.NamedNativeQuery");
  public static final JamAnnotationAttributeMeta.Collection<QueryImpl> NAMED_NATIVE_QUERIES_VALUE_META = JamAttributeMeta.annoCollection("value", NAMED_NATIVE_QUERY_ANNO_META, QueryImpl.class);
  public static final JamAnnotationMeta NAMED_NATIVE_QUERIES_ANNO_META = new JamAnnotationMeta("javax.persistence.NamedNativeQueries").addAttribute(NAMED_NATIVE_QUERIES_VALUE_META);
  private final PsiElementRef<PsiAnnotation> myRef;

  public QueryImpl(PsiElementRef<PsiAnnotation> ref) {
    myRef = ref;
  }

  public PsiAnnotation getAnnotation() {
    // JpaUtil.getQueryElement reads the query attribute from this annotation to find the element
    // holding the query text.
    return myRef.getPsiElement();
  }

  @Override
  public GenericValue<String> getName() {
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "name", String.class);
  }

  @Override
  public GenericValue<String> getQuery() {
    return AnnotationModelUtil.getObjectValue(myRef.getPsiElement(), "query", String.class);
  }

  /** One parameter for each @QueryHint of the hints. */
  @Override
  public List<? extends PersistenceQueryParam> getQueryParams() {
    List<PersistenceQueryParam> result = new ArrayList<>();
    for (Object hint : JamAttributeMeta.values(myRef.getPsiElement(), "hints")) {
      // Entries that are not annotations are skipped, and the hint's name is read only when the
      // parameter is asked for it, not here.
      if (hint instanceof PsiAnnotation annotation) result.add(() -> AnnotationModelUtil.getObjectValue(annotation, "name", String.class));
    }
    return result;
  }
}
