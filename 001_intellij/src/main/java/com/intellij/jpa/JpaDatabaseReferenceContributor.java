/*
 * Registers reference providers on string literals in javax.persistence annotation attributes, so
 * that their text resolves to database objects. Table, schema and catalog names are offered from
 * the data sources that PersistenceUtil finds for the annotated element's target class, and column
 * names come from the table of the element's entity. Each provider is built once and then reused
 * for every matching annotation.
 */
package com.intellij.jpa;

import com.intellij.database.psi.DbDataSource;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;

import java.util.Collection;
import java.util.function.Function;

/**
 * The database names in JPA annotations: tables, schemas and catalogs against the data sources of the class's units,
 * columns against its entity's table.
 */
public class JpaDatabaseReferenceContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(PsiReferenceRegistrar registrar) {
    // The table, schema and catalog providers all use this function, and it looks up the data
    // sources again for each element they are asked about.
    Function<PsiElement, Collection<DbDataSource>> dataSources = element -> PersistenceUtil.getDataSources(ORMReferencesUtil.getTargetClass(element));
    PsiReferenceProvider tables = ORMReferencesUtil.createTableNameReferenceProvider(element -> ORMReferencesUtil.getTableVariants(dataSources.apply(element), null));
    PsiReferenceProvider columns = ORMReferencesUtil.createColumnNameReferenceProvider(element -> ORMReferencesUtil.getEntityTableInfo(element, element));
    PsiReferenceProvider schemas = ORMReferencesUtil.createStringBasedReferenceProvider(ORMReferencesUtil.SCHEMA_LOOKUP_MAPPER,
      element -> ORMReferencesUtil.getSchemaVariants(dataSources.apply(element), null),
      JpaMessages.message("cannot.resolve.schema.0"));
    PsiReferenceProvider catalogs = ORMReferencesUtil.createStringBasedReferenceProvider(ORMReferencesUtil.CATALOG_LOOKUP_MAPPER,
      element -> ORMReferencesUtil.getCatalogVariants(dataSources.apply(element)),
      JpaMessages.message("cannot.resolve.catalog.0"));
    // The same three providers serve @Table, @SecondaryTable and @JoinTable, chosen by the
    // attribute: name, schema or catalog.
    for (String table : new String[]{"javax.persistence.Table", "javax.persistence.SecondaryTable", "javax.persistence.JoinTable"}) {
      registrar.registerReferenceProvider(PsiJavaPatterns.literalExpression().annotationParam(table, "name"), tables);
      registrar.registerReferenceProvider(PsiJavaPatterns.literalExpression().annotationParam(table, "schema"), schemas);
      registrar.registerReferenceProvider(PsiJavaPatterns.literalExpression().annotationParam(table, "catalog"), catalogs);
    }
    // @Column and @JoinColumn get only the name attribute, whose value resolves against the
    // entity's table rather than against the data sources.
    for (String column : new String[]{"javax.persistence.Column", "javax.persistence.JoinColumn"}) {
      registrar.registerReferenceProvider(PsiJavaPatterns.literalExpression().annotationParam(column, "name"), columns);
    }
  }
}
