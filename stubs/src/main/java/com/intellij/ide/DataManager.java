// Stand-in for the IDE host: gives the data context of a component (here an empty one).
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

public class DataManager {
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  public DataContext getDataContext(Component component) {
    return dataId -> null;
  }
}
