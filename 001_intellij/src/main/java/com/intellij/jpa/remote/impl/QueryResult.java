package com.intellij.jpa.remote.impl;

import com.intellij.jpa.remote.RemoteQueryResult;

import java.io.Serializable;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of a query, sent to the IDE whole. Each value is kept as it is when the JDK knows its class (text, numbers,
 * dates, booleans), an enum by its name, and anything else (an entity, an embeddable) by its text.
 */
public class QueryResult implements RemoteQueryResult, Serializable {
  private final List<Object[]> myRows = new ArrayList<>();
  private int myCursor = -1;

  public QueryResult(List<?> results) {
    for (Object result : results) {
      Object[] row = result instanceof Object[] ? ((Object[])result).clone() : new Object[]{result};
      for (int i = 0; i < row.length; i++) row[i] = value(row[i]);
      myRows.add(row);
    }
  }

  private static Object value(Object o) {
    if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character || o instanceof Date ||
        o instanceof Temporal) {
      return o;
    }
    return o instanceof Enum ? ((Enum<?>)o).name() : String.valueOf(o);
  }

  /** The columns of the rows from start (counted from 1) on, named as expected where a name is given. */
  @Override
  public Column[] getColumnInfos(int start, int pageSize, String[] expectedNames) {
    int count = myRows.isEmpty() ? expectedNames.length : myRows.get(0).length;
    Column[] columns = new Column[count];
    for (int i = 0; i < count; i++) {
      Object sample = null;
      int end = pageSize > 0 ? Math.min(myRows.size(), start - 1 + pageSize) : myRows.size();
      for (int row = Math.max(0, start - 1); sample == null && row < end; row++) sample = myRows.get(row)[i];
      Class<?> aClass = sample == null ? Object.class : sample.getClass();
      columns[i] = new Column(i < expectedNames.length ? expectedNames[i] : "col" + (i + 1), aClass.getSimpleName(), aClass.getName());
    }
    return columns;
  }

  @Override
  public int getSize() {
    return myRows.size();
  }

  @Override
  public boolean next() {
    return ++myCursor < myRows.size();
  }

  @Override
  public Object getObject(int column) {
    return myRows.get(myCursor)[column - 1];
  }

  public static class Column implements Serializable {
    public final String name;
    public final String type;
    public final String clazz;

    public Column(String name, String type, String clazz) {
      this.name = name;
      this.type = type;
      this.clazz = clazz;
    }
  }
}
