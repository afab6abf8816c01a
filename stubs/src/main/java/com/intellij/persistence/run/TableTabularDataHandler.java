// Stand-in for the IDE host: a console's result grid; it keeps the columns and rows of the last result.
package com.intellij.persistence.run;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class TableTabularDataHandler implements DataConsumer {
  protected final Project myProject;
  public volatile Column[] columns = new Column[0];
  public final List<Row> rows = new ArrayList<>();
  private int myOutputTabCounter;

  public TableTabularDataHandler(Project project) {
    myProject = project;
  }

  /** The rows a page of the grid shows. */
  public int getPageSize() {
    return 100;
  }

  public void resetOutputTabCounter() {
    myOutputTabCounter = 0;
  }

  @Override
  public synchronized void setColumns(DataRequest.Context context, int resultSetIndex, Column[] columns, int firstRowNum) {
    myOutputTabCounter++;
    this.columns = columns;
    rows.clear();
  }

  @Override
  public synchronized void addRows(DataRequest.Context context, List<Row> rows) {
    this.rows.addAll(rows);
  }

  @Override
  public void afterLastRowAdded(DataRequest.Context context, int total) {
  }
}
