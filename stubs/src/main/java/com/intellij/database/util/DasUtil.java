// Stand-in for the IDE host: reads a data source's database model (DasModel): its schemas, tables and columns.
package com.intellij.database.util;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElementImpl;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

public class DasUtil {
  public static final String NO_NAME = "";
  public static final Function<DasObject, String> TO_NAME = DasObject::getName;

  /** The tables and sequences of all the data source's schemas. */
  public static List<DasObject> getTables(DbDataSource dataSource) {
    List<DasObject> result = new ArrayList<>();
    for (DasObject schema : getSchemas(dataSource)) {
      result.addAll(((DbElementImpl)schema).getChildren(ObjectKind.TABLE));
      result.addAll(((DbElementImpl)schema).getChildren(ObjectKind.SEQUENCE));
    }
    return result;
  }

  public static List<DasObject> getSchemas(DbDataSource dataSource) {
    List<DasObject> result = new ArrayList<>();
    for (DbElementImpl catalog : dataSource.getModel().getModelRoots()) result.addAll(catalog.getChildren(ObjectKind.SCHEMA));
    return result;
  }

  public static List<DasColumn> getColumns(DasObject table) {
    // Copies the column children into a new list, whereas the IDE's DasUtil.getColumns returns a
    // lazy JBIterable.
    return new ArrayList<>(((DbElementImpl)table).getChildren(ObjectKind.COLUMN));
  }

  public static String getSchema(DasObject object) {
    return getParentName(object, ObjectKind.SCHEMA);
  }

  public static String getCatalog(DasObject object) {
    return getParentName(object, ObjectKind.DATABASE);
  }

  private static String getParentName(DasObject object, ObjectKind kind) {
    for (DasObject parent = object.getDbParent(); parent != null; parent = parent.getDbParent()) {
      if (parent.getKind() == kind) return parent.getName();
    }
    return NO_NAME;
  }
}
