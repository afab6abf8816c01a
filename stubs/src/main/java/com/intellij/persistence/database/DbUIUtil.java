// Stand-in for the IDE host: UI helpers of the database tools.
package com.intellij.persistence.database;

import com.intellij.openapi.ui.ComboBox;

import javax.swing.DefaultComboBoxModel;
import java.util.Collection;

public class DbUIUtil {
  /** Offers the data sources (and no data source first, when asked). */
  @SuppressWarnings("unchecked")
  public static void configureDataSourceComboBox(ComboBox comboBox, Collection<? extends DataSourceInfo> dataSources, boolean withEmpty) {
    DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
    if (withEmpty) model.addElement(null);
    for (DataSourceInfo dataSource : dataSources) model.addElement(dataSource);
    comboBox.setModel(model);
  }
}
