package com.intellij.javaee.model;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.converters.QuotedValueConverter;

/**
 * The converters of the database names in mapping files (catalog, schema, table, sequence, column): each resolves a
 * name, quoted or not, to the objects of that name in the data sources of the units, and offers fixes when it does not.
 */
public class JavaeePersistenceORMResolveConverters {
  public abstract static class DbNameResolver extends QuotedValueConverter<String> {
    public abstract LocalQuickFix[] getQuickFixes(ConvertContext context);

    @Override
    public String fromString(String s, ConvertContext context) {
      return unquote(s);
    }

    @Override
    public String toString(String s, ConvertContext context) {
      return s;
    }
  }

  public abstract static class CatalogResolver extends DbNameResolver {
  }

  public abstract static class SchemaResolver extends DbNameResolver {
  }

  public abstract static class TableResolver extends DbNameResolver {
  }

  public abstract static class SequenceResolver extends DbNameResolver {
  }

  public abstract static class ColumnResolver extends DbNameResolver {
  }
}
