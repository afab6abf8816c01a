/*
 * Resolves and completes database table, schema, catalog and column names written in persistence
 * mapping values against the tables of the data sources configured for the code. Each reference
 * provider takes the member value, strips its quotes, records how many quote characters sit at
 * each end, and wraps it in a QuotedPsiReferenceBase whose resolve and variant methods call the
 * variants helpers below. Those helpers walk every data source's tables through processTables and
 * match names ignoring case. Entity table info is read from the persistence model, following
 * single-table inheritance up to a super entity, and is then used to narrow column candidates.
 * Unresolved references offer quick fixes that add a persistence facet or assign a data source.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.dataSource.SQLUtil;
import com.intellij.jpa.highlighting.JpaDataSourceORMInspection;
import com.intellij.jpa.highlighting.JpaDomFacetInspection;
import com.intellij.jpa.model.annotations.mapping.EntityMappingsImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.database.psi.DbCatalogElement;
import com.intellij.persistence.database.psi.DbColumnElement;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbElement;
import com.intellij.persistence.database.psi.DbSchemaElement;
import com.intellij.persistence.database.psi.DbTableElement;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.PersistentTransientAttribute;
import com.intellij.persistence.model.TableInfoProvider;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.persistence.util.PersistenceUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiType;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomBundle;
import com.intellij.util.xml.converters.QuotedValueConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ORMReferencesUtil {

  /**
   * Reduces a column to its bare name, for callers that need plain strings rather than lookup
   * items.
   */
  public static final Function<DbColumnElement, String> COLUMN_MAPPER = new Function<DbColumnElement, String>() {
    public String fun(final DbColumnElement s) {
      return s.getName();
    }
  };

  /**
   * Each table becomes a completion item showing its icon and its table type name;
   * case-insensitive matching lets a typed prefix such as "ord" offer ORDERS.
   */
  public static final Function<DbTableElement, LookupElement> TABLE_LOOKUP_MAPPER = new Function<DbTableElement, LookupElement>() {
    public LookupElement fun(final DbTableElement s) {
      return LookupElementBuilder.create(s).withIcon(s.getIcon(0)).withTypeText(s.getTableType().name()).withCaseSensitivity(false);
    }
  };
  /**
   * Column items carry the JDBC type name as type text, so the popup shows each column's SQL type
   * next to its name.
   */
  public static final Function<DbColumnElement, LookupElement> COLUMN_LOOKUP_MAPPER = new Function<DbColumnElement, LookupElement>() {
    public LookupElement fun(DbColumnElement s) {
      return LookupElementBuilder.create(s).withIcon(s.getIcon(0)).withTypeText(SQLUtil.getJdbcTypeName(s)).withCaseSensitivity(false);
    }
  };

  /**
   * Catalog and schema items carry only the element itself, with no icon or type text, and also
   * match case-insensitively.
   */
  public static final Function<DbCatalogElement, LookupElement> CATALOG_LOOKUP_MAPPER = new Function<DbCatalogElement, LookupElement>() {
    public LookupElement fun(final DbCatalogElement s) {
      return LookupElementBuilder.create(s).withCaseSensitivity(false);
    }
  };
  public static final Function<DbSchemaElement, LookupElement> SCHEMA_LOOKUP_MAPPER = new Function<DbSchemaElement, LookupElement>() {
    public LookupElement fun(final DbSchemaElement s) {
      return LookupElementBuilder.create(s).withCaseSensitivity(false);
    }
  };

  /**
   * Sentinel for "class found but it has no entity"; the column provider compares against it by
   * identity, so only this instance suppresses column references, not another TableInfo with equal
   * empty fields.
   */
  public static final TableInfo NO_TABLE_INFO = new TableInfo("", "", "");
  /**
   * Name extractor used by containsIgnoreCase when comparing a typed schema name against schema
   * elements.
   */
  private static final Function<DbElement, String> DB_ELEMENT_NAME_MAPPER =new NullableFunction<DbElement, String>() {
    public String fun(final DbElement o) {
          return o.getName();
        }
      };

  private ORMReferencesUtil() {
  }

  @Nullable
  public static PsiClass getEntityClass(final PsiMember member, final boolean target) {
    for (final PersistentAttribute attribute : PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member)) {
      if (attribute instanceof PersistentRelationshipAttribute) {
        final PersistentRelationshipAttribute relationAttr = (PersistentRelationshipAttribute)attribute;
        if (relationAttr.getAttributeModelHelper().isInverseSide()) {
          return target ? getTargetClass(member) : PersistenceCommonUtil.getTargetClass(relationAttr);
        }
        return target ? PersistenceCommonUtil.getTargetClass(relationAttr) : getTargetClass(member);
      }
    }
    return target ? null : getTargetClass(member);

  }


  /**
   * Collects candidate tables for a column: with no roles every table of every data source is
   * offered, otherwise only the primary and secondary tables named by each role's entity.
   */
  public static <T> Collection<DbTableElement> getColumnTableVariants(final Collection<DbDataSourceElement> dataSources, final List<T> roles,final Function<T,PersistentEntity> entityMapper) {
    if (dataSources.isEmpty()) return Collections.emptyList();
    final BidirectionalMap<DbTableElement, String> tableMap = new BidirectionalMap<DbTableElement, String>();
    processTables(dataSources, new Processor<DbTableElement>() {
      public boolean process(final DbTableElement table) {
        // Storing upper-cased names lets getKeysByValue find a table case-insensitively, and it
        // returns every table with that name, for example ORDERS from two data sources.
        tableMap.put(table, table.getName().toUpperCase());
        return true;
      }
    });
    if (roles.size() == 0) return tableMap.keySet();
    final Function<String,Collection<DbTableElement>> function = new Function<String, Collection<DbTableElement>>() {
      public Collection<DbTableElement> fun(final String s) {
        // An entity without an explicit table name gives null here, and that yields no tables
        // rather than failing.
        final List<DbTableElement> list = s == null ? null : tableMap.getKeysByValue(s.toUpperCase());
        return list == null ? Collections.<DbTableElement>emptyList() : list;
      }
    };
    final Function<T, Collection<? extends DbTableElement>> mapper = new Function<T, Collection<? extends DbTableElement>>() {
      public Collection<? extends DbTableElement> fun(final T role) {
        final PersistentEntity entity = entityMapper.fun(role);
        final HashSet<DbTableElement> result = new HashSet<DbTableElement>();
        // Primary and secondary tables are merged into one HashSet, so a table named twice by the
        // same entity appears once for that role.
        result.addAll(function.fun(entity.getObjectModelHelper().getTable().getTableName().getValue()));
        for (TableInfoProvider table : entity.getObjectModelHelper().getSecondaryTables()) {
          result.addAll(function.fun(table.getTableName().getValue()));
        }
        return result;
      }
    };
    // The per-role sets are joined in the order of the roles list.
    return ContainerUtil.concat(roles, mapper);
  }


  @NotNull
  public static Collection<DbTableElement> getTableVariants(@NotNull final Collection<DbDataSourceElement> dataSources, @Nullable String schemaName) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    // checkSchema can only be true when schemaName equals some schema's name, so schemaName is
    // non-null whenever the filter below dereferences it.
    final boolean checkSchema = containsIgnoreCase(getAllowedSchemas(dataSources), schemaName, DB_ELEMENT_NAME_MAPPER);
    final ArrayList<DbTableElement> result = new ArrayList<DbTableElement>();
    processTables(dataSources, new Processor<DbTableElement>() {
      public boolean process(final DbTableElement element) {
        // Tables that report no schema pass the filter, so they are offered whatever schema was
        // typed.
        if (!checkSchema || element.getSchema() == null || schemaName.equalsIgnoreCase(element.getSchema())) {
          result.add(element);
        }
        return true;
      }
    });
    return result;
  }

  @NotNull
  public static Collection<DbSchemaElement> getSchemaVariants(@NotNull final Collection<DbDataSourceElement> dataSources, @Nullable final String tableName) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    if (tableName == null || StringUtil.isEmpty(tableName)) {
      return getAllowedSchemas(dataSources);
    }
    final Ref<Boolean> foundAtLeastOne = new Ref<Boolean>(Boolean.FALSE);
    final ArrayList<DbSchemaElement> schemas = new ArrayList<DbSchemaElement>();
    processTables(dataSources, new Processor<DbTableElement>() {
      public boolean process(final DbTableElement element) {
        if (tableName.equalsIgnoreCase(element.getName())) {
          foundAtLeastOne.set(Boolean.TRUE);
          // Each matching table adds its parent, so a table found in two schemas contributes both
          // and the same schema can appear more than once.
          ContainerUtil.addIfNotNull(element.getDbParent(), schemas);
        }
        return true;
      }
    });
    // The flag is set on a name match even when the parent is null, so a match without parents
    // yields an empty list instead of the fallback.
    return foundAtLeastOne.get() ? schemas : getAllowedSchemas(dataSources);
  }

  /**
   * Maps every column of every table accepted by tableInfo through mapper; a null tableInfo
   * accepts all tables.
   */
  public static <T> List<T> getColumnVariants(final Collection<DbDataSourceElement> dataSources, final TableInfo tableInfo,final Function<DbColumnElement,T> mapper) {
    if (dataSources.isEmpty()) return Collections.emptyList();
    final List<T> list = new ArrayList<T>();
    processTables(dataSources, new Processor<DbTableElement>() {
      public boolean process(final DbTableElement element) {
        if (isTableAccepted(element, tableInfo)) {
          for (final DbColumnElement fieldData : element.getColumns()) {
            // Null mapper results are dropped, so a mapper can act as a filter, as the column
            // provider's resolver does by returning null for non-matching names.
            ContainerUtil.addIfNotNull(mapper.fun(fieldData), list);
          }
        }
        return true;
      }
    });
    return list;
  }

  @NotNull
  public static Collection<DbCatalogElement> getCatalogVariants(@NotNull final Collection<DbDataSourceElement> dataSources) {
    if (dataSources.isEmpty()) {
      return Collections.emptyList();
    }
    final ArrayList<DbCatalogElement> result = new ArrayList<DbCatalogElement>();
    for (final DbDataSourceElement dataSource : dataSources) {
      result.addAll(dataSource.getCatalogs());
    }
    return result;
  }


  /**
   * Feeds every table of every data source to processor and stops at the first false, returning
   * false then and true only when all tables were processed.
   */
  public static boolean processTables(final Collection<DbDataSourceElement> dataSources, final Processor<DbTableElement> processor) {
    for (DbDataSourceElement dataSource : dataSources) {
      if (!ContainerUtil.process(dataSource.getTables(), processor)) {
        return false;
      }
    }
    return true;
  }

  /**
   * True when findIgnoreCase finds an element whose mapped name equals string ignoring case.
   */
  public static <T> boolean containsIgnoreCase(final Collection<? extends T> collection, final String string, Function<T, String> mapper) {
    return findIgnoreCase(collection, string, mapper) != null;
  }

  @Nullable
  public static <T> T findIgnoreCase(final Collection<? extends T> collection, final String string, Function<T, String> mapper) {
    for (T t : collection) {
      final String str = mapper.fun(t);
      if (str != null && str.equalsIgnoreCase(string)) {
        return t;
      }
    }
    return null;
  }

  /**
   * Lists the persistent attributes of the class a member refers to, skipping transient ones;
   * isCMR null keeps all, true keeps only relationship attributes, false only non-relationship
   * ones.
   */
  public static Collection<? extends PersistentAttribute> getPersistenceAttributes(final PsiMember psiMember, final Boolean isCMR) {
    if (psiMember == null) return Collections.emptyList();
    final PsiClass psiClass;
    if (psiMember instanceof PsiClass) {
      psiClass = (PsiClass)psiMember;
    }
    else {
      // A field or method is replaced by the entity type it points at, for example a field typed
      // Order yields Order's attributes; a type that is not a class type yields no attributes.
      final PsiType psiType = PersistenceCommonUtil.getTargetEntityType(psiMember);
      psiClass = psiType instanceof PsiClassType ? ((PsiClassType)psiType).resolve() : null;
    }
    if (psiClass == null) {
      return Collections.emptyList();
    }
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(psiMember);
    final ArrayList<PersistentAttribute> result = new ArrayList<PersistentAttribute>();
    for (PersistentObject object : browser.queryPersistentObjects(psiClass)) {
      for (PersistentAttribute attribute : browser.queryAttributes(object)) {
        if (attribute instanceof PersistentTransientAttribute) continue;
        // For example isCMR=true drops a basic column attribute, while isCMR=false drops a
        // one-to-many attribute.
        if (isCMR != null && isCMR.booleanValue() != (attribute instanceof PersistentRelationshipAttribute)) continue;
        result.add(attribute);
      }
    }
    return result;
  }

  @Nullable
  public static String getStringParameter(final PsiAnnotation psiAnnotation, final String paramName) {
    return QuotedValueConverter.unquote(JamCommonUtil.getObjectValue(psiAnnotation.findAttributeValue(paramName), String.class));
  }

  @Nullable
  public static TableInfo getTableInfo(final PsiAnnotation psiAnnotation, final String tableNameAttributeName) {
    final String tableName = getStringParameter(psiAnnotation, tableNameAttributeName);
    if (StringUtil.isEmpty(tableName)) {
      // The empty table name passed here means "no table check", so the first named table of the
      // entity is used.
      return "javax.persistence.Table".equals(psiAnnotation.getQualifiedName()) ? getEntityTableInfo(psiAnnotation, null, "") : null;
    }
    return new TableInfo(tableName, getStringParameter(psiAnnotation, "schema"), getStringParameter(psiAnnotation, "catalog"));
  }

  /**
   * Gathers the schemas of every data source, keeping repeats.
   */
  public static Collection<DbSchemaElement> getAllowedSchemas(final Collection<DbDataSourceElement> dataSources) {
    final ArrayList<DbSchemaElement> list = new ArrayList<DbSchemaElement>();
    for (DbDataSourceElement dataSource : dataSources) {
      ContainerUtil.addAll(list, dataSource.getSchemas());
    }
    return list;
  }

  @Nullable
  public static TableInfo getEntityTableInfo(PsiElement element, PsiElement sourceElement) {
    return getEntityTableInfo(element, sourceElement, null);
  }

  @Nullable
  public static TableInfo getEntityTableInfo(PsiElement element, @Nullable PsiElement sourceElement, @Nullable String tableName) {
    if (element == null) return null;
    final PsiClass psiClass = getTargetClass(element);
    if (psiClass == null) {
      return null;
    }
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(getTargetClass(sourceElement));
    for (PersistentObject object : browser.queryPersistentObjects(psiClass)) {
      if (object instanceof PersistentEntity) {
        return getEntityTableInfo((PersistentEntity)object, tableName, browser);
      }
    }
    return NO_TABLE_INFO;
  }

  @Nullable
  public static TableInfo getEntityTableInfo(@NotNull PersistentEntity entity, @Nullable String tableName) {
    // Builds a model browser over the persistence units of the entity's own PSI element, then
    // resolves the table as the private overload does.
    final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(entity.getIdentifyingPsiElement());
    return getEntityTableInfo(entity, tableName, browser);
  }

  @Nullable
  private static TableInfo getEntityTableInfo(@NotNull PersistentEntity entity,
                                              @Nullable String tableName,
                                              final PersistenceModelBrowser browser) {
    final PsiClass firstClass = entity.getClazz().getValue();
    if (firstClass == null) {
      return getEntityTableInfoInner(entity, tableName);
    }
    // The walk starts at the direct superclass; a class with no superclasses or an unresolved
    // class uses its own table.
    final List<PsiClass> classes = JamCommonUtil.getSuperClassList(firstClass.getSuperClass());
    if (classes.isEmpty()) {
      return getEntityTableInfoInner(entity, tableName);
    }
    PersistentEntity curEntity = entity;
    PersistentEntity defaultEntity = null;
    for (final PsiClass aClass : classes) {
      // Guards the walk from visiting the entity's own class.
      if (aClass == firstClass) continue;
      for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(aClass)) {
        // Only entity roles that belong to the browser's persistence units count, so an entity
        // from an unrelated unit does not change the table.
        if (role.getType() == PersistenceClassRoleEnum.ENTITY && browser.acceptsRole(role)) {
          final PersistentEntity superEntity = (PersistentEntity)role.getPersistentObject();
          // Example: B extends A, and A reports SINGLE_TABLE for B; curEntity becomes A, and B's
          // columns are looked up in A's table.
          final PersistenceInheritanceType type = superEntity.getObjectModelHelper().getInheritanceType(entity);
          if (type == null) {
            defaultEntity = superEntity;
          }
          else {
            switch (type) {
              case JOINED:
                defaultEntity = null;
                return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
              case TABLE_PER_CLASS:
                defaultEntity = null;
                return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
              // After moving curEntity up, control falls into default and simply leaves the
              // switch, so the walk continues to further ancestors.
              case SINGLE_TABLE:
                defaultEntity = null;
                curEntity = superEntity;
              default:
                break;
            }
          }
        }
      }
    }
    // A remembered default set after the last inheritance decision takes precedence over
    // curEntity; otherwise the last single-table super entity, or the entity itself, supplies the
    // table.
    return getEntityTableInfoInner(defaultEntity != null ? defaultEntity : curEntity, tableName);
  }

  @Nullable
  public static TableInfo getEntityTableInfoInner(@NotNull PersistentEntity entity, @Nullable String tableName) {
    final boolean noCheckTable = StringUtil.isEmpty(tableName);
    final TableInfoProvider primaryTable = entity.getObjectModelHelper().getTable();
    String name = primaryTable.getTableName().getValue();
    if (name != null) {
      if (noCheckTable || name.equalsIgnoreCase(tableName)) {
        return new TableInfo(name, primaryTable.getSchema().getValue(), primaryTable.getCatalog().getValue());
      }
    }
    for (TableInfoProvider curTable : entity.getObjectModelHelper().getSecondaryTables()) {
      final String curName = curTable.getTableName().getValue();
      if (curName != null) {
        if (noCheckTable || curName.equalsIgnoreCase(tableName)) {
          return new TableInfo(curName, curTable.getSchema().getValue(), curTable.getCatalog().getValue());
        }
      }
    }
    return null;
  }

  /**
   * Builds a provider that resolves a quoted database name against the elements stringProvider
   * returns for the PSI element, offers them through lookupMapper, and reports
   * unresolvedMessagePattern when nothing matches.
   */
  public static <T extends DbElement> PsiReferenceProvider createStringBasedReferenceProvider(final Function<T, LookupElement> lookupMapper, final Function<PsiElement, Collection<T>> stringProvider,final String unresolvedMessagePattern) {
    return new PsiReferenceProvider() {
      @NotNull
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
        final PsiClass psiClass = getTargetClass(element);
        if (psiClass == null) {
          return PsiReference.EMPTY_ARRAY;
        }
        // The value is rendered to a String before unquoting, so a null value becomes the text
        // "null".
        final String originalValue = String.valueOf(JamCommonUtil.computeMemberValue(element));
        final String schemaName = QuotedValueConverter.unquote(originalValue);
        // unquote is treated as returning the same instance when there were no quotes, which gives
        // zero offsets; otherwise the leading quote counts as 2 characters when it is a double
        // quote and 1 otherwise.
        final int startOffset = originalValue == schemaName ? 0 : calculateQuoteLength(originalValue);
        // An unclosed quote keeps the start offset but sets the end offset to 0; the unequal
        // offsets then make shouldNotResolve true.
        final int endOffset = originalValue == schemaName || QuotedValueConverter.quotationIsNotClosed(originalValue) ? 0 : startOffset;
        final PsiReference[] result = {new QuotedPsiReferenceBase<PsiElement>(element, startOffset, endOffset) {
          @NotNull
          public ResolveResult[] multiResolve(final boolean incompleteCode) {
            // A value with a missing closing quote never resolves, and the message switches to the
            // invalid-quotation text.
            if (shouldNotResolve()) {
              return ResolveResult.EMPTY_ARRAY;
            }
            // Matching is by name ignoring case, so several data sources may give several results.
            return getDbElementResolveResults(stringProvider.fun(element), schemaName);
          }

          @Override
          public Collection<LookupElement> getVariantsCollection() {
            // Variants are recomputed on every call from stringProvider; the base class then
            // appends the opening quote as a tail.
            return ContainerUtil.map2List(stringProvider.fun(element), lookupMapper);
          }

          @NotNull
          @Override
          public String getUnresolvedMessagePattern() {
            return shouldNotResolve() ? super.getUnresolvedMessagePattern() : unresolvedMessagePattern;
          }
        }};
        return result;
      }
    };
  }

  /**
   * A leading double quote counts as two characters, any other leading character as one; the
   * caller only uses this when quotes were found.
   */
  private static int calculateQuoteLength(final String quotedValue) {
    char q = quotedValue.charAt(0);
    return q == '"' ? 2 : 1;
  }


  /**
   * Same quoted-reference scheme as createStringBasedReferenceProvider, fixed to table elements,
   * TABLE_LOOKUP_MAPPER and the cannot-resolve-table message.
   */
  public static PsiReferenceProvider createTableNameReferenceProvider(final Function<PsiElement, Collection<DbTableElement>> tablesProvider) {
    return new PsiReferenceProvider() {
      @NotNull
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
        final PsiClass psiClass = getTargetClass(element);
        if (psiClass == null) {
          return PsiReference.EMPTY_ARRAY;
        }
        final String originalValue = String.valueOf(JamCommonUtil.computeMemberValue(element));
        final String tableName = QuotedValueConverter.unquote(originalValue);
        final int startOffset = originalValue == tableName ? 0 : calculateQuoteLength(originalValue);
        final int endOffset = originalValue == tableName || QuotedValueConverter.quotationIsNotClosed(originalValue) ? 0 : startOffset;
        final PsiReference[] result = {new QuotedPsiReferenceBase<PsiElement>(element, startOffset, endOffset) {
          @NotNull
          public ResolveResult[] multiResolve(final boolean incompleteCode) {
            if (shouldNotResolve()) {
              return ResolveResult.EMPTY_ARRAY;
            }
            return getDbElementResolveResults(tablesProvider.fun(element), tableName);
          }

          @Override
          public Collection<LookupElement> getVariantsCollection() {
            return ContainerUtil.map2List(tablesProvider.fun(element), TABLE_LOOKUP_MAPPER);
          }

          @NotNull
          @Override
          public String getUnresolvedMessagePattern() {
            return shouldNotResolve() ? super.getUnresolvedMessagePattern() : JpaMessages.message("cannot.resolve.table.0");
          }
        }};
        return result;
      }
    };
  }

  /**
   * Resolves a quoted column name within the table that tableFunction reports for the element,
   * searching the data sources configured for the element's class.
   */
  public static PsiReferenceProvider createColumnNameReferenceProvider(final Function<PsiElement, TableInfo> tableFunction) {
    return new PsiReferenceProvider() {
      @NotNull
      public PsiReference[] getReferencesByElement(@NotNull final PsiElement element, @NotNull final ProcessingContext context) {
        final PsiClass psiClass = getTargetClass(element);
        if (psiClass == null) {
          return PsiReference.EMPTY_ARRAY;
        }
        final String originalValue = String.valueOf(JamCommonUtil.computeMemberValue(element));
        final String columnName = QuotedValueConverter.unquote(originalValue);
        final int startOffset = originalValue == columnName ? 0 : calculateQuoteLength(originalValue);
        final int endOffset = originalValue == columnName || QuotedValueConverter.quotationIsNotClosed(originalValue) ? 0 : startOffset;
        // tableInfo may be null, in which case isTableAccepted lets columns of every table
        // through.
        final TableInfo tableInfo = tableFunction.fun(element);
        // Identity check: only the NO_TABLE_INFO sentinel, meaning a class that is not an entity,
        // suppresses the reference entirely.
        if (tableInfo == NO_TABLE_INFO) {
          return PsiReference.EMPTY_ARRAY;
        }
        final PsiReference[] result = {new QuotedPsiReferenceBase<PsiElement>(element, startOffset, endOffset) {
          @NotNull
          public ResolveResult[] multiResolve(final boolean incompleteCode) {
            if (shouldNotResolve()) {
              return ResolveResult.EMPTY_ARRAY;
            }
            final List<ResolveResult> result =
              getColumnVariants(PersistenceUtil.getDataSources(psiClass), tableInfo, new NullableFunction<DbColumnElement, ResolveResult>() {
                @Nullable
                public ResolveResult fun(final DbColumnElement columnElement) {
                  return Comparing.equal(columnElement.getName(), columnName, false) ? new PsiElementResolveResult(columnElement) : null;
                }
              });
            return result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(new ResolveResult[result.size()]);
          }

          @Override
          public Collection<LookupElement> getVariantsCollection() {
            final Collection<DbDataSourceElement> dataSources = PersistenceUtil.getDataSources(psiClass);
            // Completion offers every column of the accepted tables, each with its JDBC type as
            // type text.
            return getColumnVariants(dataSources, tableInfo, COLUMN_LOOKUP_MAPPER);
          }

          @Override
          @NotNull
          public String getUnresolvedMessagePattern() {
            return shouldNotResolve() ? super.getUnresolvedMessagePattern() : JpaMessages.message("cannot.resolve.column.0");
          }
        }};
        return result;
      }
    };
  }

  /**
   * Wraps every element whose name equals name ignoring case into a resolve result, keeping all
   * matches in input order; an empty match gives the shared empty array.
   */
  public static ResolveResult[] getDbElementResolveResults(final Collection<? extends DbElement> elements, final String name) {
    final SmartList<ResolveResult> result = new SmartList<ResolveResult>();
    ContainerUtil.process(elements, new Processor<DbElement>() {
      public boolean process(final DbElement object) {
        if (Comparing.equal(object.getName(), name, false)) {
          result.add(new PsiElementResolveResult(object));
        }
        return true;
      }
    });
    return result.size() == 0 ? ResolveResult.EMPTY_ARRAY : result.toArray(new ResolveResult[result.size()]);
  }

  @Nullable
  public static PsiMember getTargetMember(final PsiElement element, final boolean allowClass) {
    // The search includes the element itself, so a member passed in directly is returned as is.
    final PsiMember thisMember = PsiTreeUtil.getParentOfType(element, PsiMember.class, false);
    if (thisMember == null) return null;
    if (!(thisMember instanceof PsiClass) || allowClass) {
      // Completion works on a copy of the file, so the member is mapped back to its original
      // before use; a class is returned only when allowClass is set.
      return (PsiMember)CompletionUtil.getOriginalElement(thisMember);
    }
    return null;
  }

  @Nullable
  public static PsiClass getTargetClass(final PsiElement element) {
    final PsiMember member = getTargetMember(element, true);
    return member instanceof PsiClass ? (PsiClass)member : member != null ? member.getContainingClass() : null;
  }

  /**
   * Table coordinates used to filter database tables; null or empty parts act as wildcards in
   * isTableAccepted.
   */
  public static class TableInfo {
    String name;
    String schema;
    String catalog;

    public TableInfo(final String name, final String schema, final String catalog) {
      this.name = name;
      this.schema = schema;
      this.catalog = catalog;
    }
  }

  /**
   * Accepts a table when each given part matches ignoring case: name is skipped only when null,
   * while schema and catalog are also skipped when empty; a null tableInfo accepts all tables.
   */
  public static boolean isTableAccepted(final DbTableElement table, final TableInfo tableInfo) {
    if (tableInfo == null) return true;
    return (tableInfo.name == null || tableInfo.name.equalsIgnoreCase(table.getName())) &&
           (StringUtil.isEmpty(tableInfo.schema) || tableInfo.schema.equalsIgnoreCase(table.getSchema())) &&
           (StringUtil.isEmpty(tableInfo.catalog) || tableInfo.catalog.equalsIgnoreCase(table.getCatalog()));
  }

  public static abstract class DataSourceRelatedReference<T extends PsiElement> extends PsiPolyVariantReferenceBase<T>
    implements EmptyResolveMessageProvider, LocalQuickFixProvider {

    protected DataSourceRelatedReference(T element) {
      super(element);
    }

    @Override
    public LocalQuickFix[] getQuickFixes() {
      final Module module = ModuleUtil.findModuleForPsiElement(getElement());
      if (module == null) return LocalQuickFix.EMPTY_ARRAY;
      final List<PersistenceFacet> facets = PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module);
      if (facets.isEmpty()) {
        return JpaDomFacetInspection.createAddFacetQuickFix(JamCommonUtil.getAllDependentModules(module));
      }
      return JpaDataSourceORMInspection.createUnitDataSourceQuickFixes(new EntityMappingsImpl(module));
    }

  }

  /**
   * Reference whose text range excludes the quote characters around the value, counted by the two
   * offsets.
   */
  public static abstract class QuotedPsiReferenceBase<T extends PsiElement> extends DataSourceRelatedReference<T> {
    private final int myStartOffset;
    private final int myEndOffset;

    public QuotedPsiReferenceBase(T element, final int startOffset, final int endOffset) {
      super(element);
      myStartOffset = startOffset;
      myEndOffset = endOffset;
    }

    /**
     * Both offsets zero keep the default range; otherwise the start moves right by the opening
     * quote length and the end moves left by the closing one, which is 0 when the quote is
     * unclosed.
     */
    protected TextRange calculateDefaultRangeInElement() {
      final TextRange textRange = super.calculateDefaultRangeInElement();
      return myStartOffset == 0 && myEndOffset == 0 ? textRange : new TextRange(textRange.getStartOffset() + myStartOffset, textRange.getEndOffset() - myEndOffset);
    }

    /**
     * The offsets differ only when the closing quote is missing, since the providers pass equal
     * offsets for closed quotes and zeros for unquoted values.
     */
    protected boolean shouldNotResolve() {
      return myStartOffset != myEndOffset;
    }

    @NotNull
    @Override
    public String getUnresolvedMessagePattern() {
      return DomBundle.message("message.invalid.value.quotation");
    }

    public abstract Collection<LookupElement> getVariantsCollection();


    @NotNull
    public Object[] getVariants() {
      return setTailType(getVariantsCollection()).toArray();
    }

    private Collection<LookupElement> setTailType(Collection<LookupElement> variantsCollection) {
      // Unquoted values get no tail; otherwise the opening quote characters are copied from the
      // element text at the start of the default range.
      if (myStartOffset == 0) return variantsCollection;
      final int start = super.calculateDefaultRangeInElement().getStartOffset();
      final String quote = getElement().getText().substring(start, start + myStartOffset);
      return ORMReferencesUtil.setTailType(variantsCollection, quote);
    }
  }

  /**
   * Decorates every lookup item so that accepting it inserts quoteSign after the name, closing the
   * quoted value; an empty sign leaves the items unchanged.
   */
  public static Collection<LookupElement> setTailType(Collection<LookupElement> variantsCollection, String quoteSign) {
    if (StringUtil.isEmpty(quoteSign)) return variantsCollection;
    final MyTailType tailType = new MyTailType(quoteSign);
    return ContainerUtil.map(variantsCollection, new Function<LookupElement, LookupElement>() {
      public LookupElement fun(LookupElement element) {
        return TailTypeDecorator.withTail(element, tailType);
      }
    });
  }

  private static class MyTailType extends TailType {
    private final String myText;

    public MyTailType(String text) {
      myText = text;
    }

    @Override
    public int processTail(Editor editor, int tailOffset) {
      if (StringUtil.isEmpty(myText)) return tailOffset;
      editor.getDocument().insertString(tailOffset, myText);
      return moveCaret(editor, tailOffset, myText.length());
    }
  }
}
