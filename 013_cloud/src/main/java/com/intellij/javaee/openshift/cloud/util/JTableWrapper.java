/*
 * Binds a Swing table to a list of rows through a table model that asks the column objects for
 * header names, value classes, editability and cell values, and hands cell edits back to them.
 * setInputRows swaps the row list and rebuilds the table structure, then caps each packable column
 * at the width of its header.
 */
package com.intellij.javaee.openshift.cloud.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Shows rows of type T in a table, one table column per column object; edits go to the rows.
 */
public class JTableWrapper<T, C extends Column<T>> {
  private final JTable myTable;
  private final C[] myColumns;
  /**
   * The model reads this field on every call, so the list set by setInputRows shows at once; the
   * list is held, not copied.
   */
  private List<T> myRows = new ArrayList<>();

  public JTableWrapper(JTable table, C[] columns) {
    myTable = table;
    myColumns = columns;
    table.setModel(new AbstractTableModel() {
      @Override
      public int getRowCount() {
        return myRows.size();
      }

      @Override
      public int getColumnCount() {
        return myColumns.length;
      }

      @Override
      public String getColumnName(int column) {
        return myColumns[column].getName();
      }

      @Override
      public Class<?> getColumnClass(int column) {
        return myColumns[column].getValueClass();
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        return myColumns[column].isEditable();
      }

      @Override
      public Object getValueAt(int row, int column) {
        return myColumns[column].getColumnValue(myRows.get(row));
      }

      @Override
      public void setValueAt(Object value, int row, int column) {
        myColumns[column].setColumnValue(myRows.get(row), value);
      }
    });
  }

  public void setInputRows(List<T> rows) {
    myRows = rows;
    ((AbstractTableModel)myTable.getModel()).fireTableStructureChanged();
    for (int i = 0; i < myColumns.length; i++) {
      if (myColumns[i].needPack()) {
        TableColumn column = myTable.getColumnModel().getColumn(i);
        // Only the header renderer is measured; cell contents do not count toward the width.
        int width = myTable.getTableHeader().getDefaultRenderer()
          .getTableCellRendererComponent(myTable, column.getHeaderValue(), false, false, -1, i).getPreferredSize().width;
        // For example, a header 40 px wide with 1 px intercell spacing gives a maximum width of 40
        // + 1 + 10 = 51 px.
        column.setMaxWidth(width + myTable.getIntercellSpacing().width + 10);
      }
    }
  }
}
