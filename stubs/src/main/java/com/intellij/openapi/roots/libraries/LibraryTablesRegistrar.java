// Stand-in for the IDE host: the library tables of other levels than application and project, by level.
package com.intellij.openapi.roots.libraries;

import java.util.ArrayList;
import java.util.List;

public class LibraryTablesRegistrar {
  private final List<LibraryTable> myTables = new ArrayList<>();

  public synchronized void registerLibraryTable(LibraryTable table) {
    if (getLibraryTableByLevel(table.getTableLevel()) != null) {
      throw new IllegalArgumentException("library table '" + table.getTableLevel() + "' is already registered");
    }
    myTables.add(table);
  }

  public synchronized LibraryTable getLibraryTableByLevel(String level) {
    for (LibraryTable table : myTables) {
      if (table.getTableLevel().equals(level)) return table;
    }
    return null;
  }
}
