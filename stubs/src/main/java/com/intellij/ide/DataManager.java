// Stand-in for the IDE host: gives the data context of a component: the data of the providers registered on it and
// its parents.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;
import java.awt.Component;

public class DataManager {
  private static final DataManager ourInstance = new DataManager();
  private static final String PROVIDER = "DataManager.provider";

  public static DataManager getInstance() {
    return ourInstance;
  }

  public static void registerDataProvider(JComponent component, DataProvider provider) {
    component.putClientProperty(PROVIDER, provider);
  }

  public DataContext getDataContext(Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        Object provider = c instanceof JComponent ? ((JComponent)c).getClientProperty(PROVIDER) : null;
        Object data = provider == null ? null : ((DataProvider)provider).getData(dataId);
        if (data != null) return data;
      }
      return null;
    };
  }
}
