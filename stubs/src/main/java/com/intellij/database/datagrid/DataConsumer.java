// Stand-in for the IDE host: takes the columns and rows of a result, page by page.
package com.intellij.database.datagrid;

import java.util.List;

public interface DataConsumer {
  void setColumns(DataRequest.Context context, int resultSetIndex, Column[] columns, int firstRowNum);

  void addRows(DataRequest.Context context, List<Row> rows);

  void afterLastRowAdded(DataRequest.Context context, int total);

  class Column {
    public final int columnIndex;
    public final String name;
    public final int type;
    public final String typeName;
    public final String className;

    public Column(int columnIndex, String name, int type, String typeName, String className) {
      this.columnIndex = columnIndex;
      this.name = name;
      this.type = type;
      this.typeName = typeName;
      this.className = className;
    }
  }

  class Row {
    public final int rowNum;
    public final Object[] values;

    public Row(int rowNum, Object[] values) {
      this.rowNum = rowNum;
      this.values = values;
    }
  }

  class Composite implements DataConsumer {
    private final DataConsumer[] myConsumers;

    public Composite(DataConsumer... consumers) {
      myConsumers = consumers;
    }

    public void setColumns(DataRequest.Context context, int resultSetIndex, Column[] columns, int firstRowNum) {
      for (DataConsumer consumer : myConsumers) consumer.setColumns(context, resultSetIndex, columns, firstRowNum);
    }

    public void addRows(DataRequest.Context context, List<Row> rows) {
      for (DataConsumer consumer : myConsumers) consumer.addRows(context, rows);
    }

    public void afterLastRowAdded(DataRequest.Context context, int total) {
      for (DataConsumer consumer : myConsumers) consumer.afterLastRowAdded(context, total);
    }
  }
}
