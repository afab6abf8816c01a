/*
 * The editor keeps the rows in a DefaultTableModel with seven columns, some of which the view
 * hides. resetEditorFrom fills the rows from a CFAppServicesModel, the add and remove controls
 * change them, and applyEditorTo rebuilds the model's domain and bound names from every row. init
 * must run before adding can work, since it fills the combo box with the kinds of services the
 * cloud offers.
 */
package com.intellij.javaee.cloudfoundry.application.service;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomainImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceConfigWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceTierWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceWrapper;
import com.intellij.javaee.cloudfoundry.agent.service.CFServiceWrapperImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigEditor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The service instances of the account in a table: a new one is added from a kind of service the cloud offers (with
 * its first tier) under the name typed, a selected one is removed; per application, the Bound column says which
 * services the application is bound to.
 */
public class AppServicesEditor extends CloudConfigEditor<CFAppServicesModel, CFServicesDomain> {
  /**
   * These are model column indices; they stay valid after columns are hidden, because removeColumn
   * only changes the JTable's column model.
   */
  private static final int BOUND = 0, NAME = 1, TYPE = 2, VENDOR = 3, VERSION = 4, TIER = 5, NEW = 6;

  private final boolean myPerApplication;
  private final JPanel myMainPanel = new JPanel(new BorderLayout());
  private final DefaultTableModel myTableModel = new DefaultTableModel(new Object[]{"Bound", "Name", "Type", "Vendor", "Version", "Tier", "New"}, 0) {
    public Class<?> getColumnClass(int column) {
      // Bound and New are Boolean so they show as check boxes; the other columns are text.
      return column == BOUND || column == NEW ? Boolean.class : String.class;
    }

    public boolean isCellEditable(int row, int column) {
      // Only Bound is editable, and only per application; other values change only by adding or
      // removing rows.
      return column == BOUND && myPerApplication;
    }
  };
  private final JTable myTable = new JTable(myTableModel);
  private final JComboBox<CFServiceConfigWrapper> myConfigComboBox = new JComboBox<>();
  private final JTextField myNameField = new JTextField(12);

  public AppServicesEditor(boolean perApplication) {
    myPerApplication = perApplication;
    // When not per application, Bound is hidden from view, but its values stay in the model and
    // still reach applyEditorTo.
    if (!perApplication) myTable.removeColumn(myTable.getColumnModel().getColumn(BOUND));
    // Hides the last view column, which is New in both cases: with Bound hidden the view has six
    // columns and index 5 is New, otherwise it has seven and index 6 is New.
    myTable.removeColumn(myTable.getColumnModel().getColumn(myTable.getColumnCount() - 1));
    JButton addButton = new JButton("Add");
    addButton.addActionListener(e -> addService());
    JButton removeButton = new JButton("Remove");
    removeButton.addActionListener(e -> {
      int row = myTable.getSelectedRow();
      // Converts the view row to a model row so removal hits the right row if the view is sorted;
      // with no selection the row is -1 and nothing happens.
      if (row >= 0) myTableModel.removeRow(myTable.convertRowIndexToModel(row));
    });
    JPanel addPanel = new JPanel();
    addPanel.add(myConfigComboBox);
    addPanel.add(myNameField);
    addPanel.add(addButton);
    addPanel.add(removeButton);
    // Read once, here; a subclass returning false hides the combo box, the name field and both
    // buttons.
    addPanel.setVisible(isAddRemoveAllowed());
    myMainPanel.add(new JScrollPane(myTable), BorderLayout.CENTER);
    myMainPanel.add(addPanel, BorderLayout.SOUTH);
  }

  protected boolean isAddRemoveAllowed() {
    return true;
  }

  /**
   * Replaces the kinds on offer; addService needs one selected, so this must run first.
   */
  public void init(Project project, CFServicesDomain configDomain) {
    myConfigComboBox.removeAllItems();
    for (CFServiceConfigWrapper config : configDomain.getServiceConfigs()) {
      myConfigComboBox.addItem(config);
    }
  }

  private void addService() {
    CFServiceConfigWrapper config = (CFServiceConfigWrapper)myConfigComboBox.getSelectedItem();
    String name = myNameField.getText().trim();
    // Nothing is added without a kind, or with a name that is blank after trimming, such as "  ".
    if (config == null || StringUtil.isEmpty(name)) return;
    CFServiceTierWrapper[] tiers = config.getTiers();
    // A new row starts unbound and marked New; its tier is the kind's first, so tiers "free" and
    // "paid" give "free", and no tiers give null.
    myTableModel.addRow(new Object[]{false, name, config.getType(), config.getVendor(), config.getVersion(),
      tiers.length == 0 ? null : tiers[0].getType(), true});
    myNameField.setText("");
  }

  protected void resetEditorFrom(CFAppServicesModel model) {
    // Clears every row first, so a reset never keeps rows from earlier edits.
    myTableModel.setRowCount(0);
    // With no app services every row starts unbound; with no domain the table is left empty.
    List<String> bound = model.getAppServices() == null ? new ArrayList<String>() : model.getAppServices().getServiceNames();
    if (model.getAppServicesDomain() == null) return;
    for (CFServiceWrapper service : model.getAppServicesDomain().getAvailableServices()) {
      myTableModel.addRow(new Object[]{bound.contains(service.getName()), service.getName(), service.getType(), service.getVendor(),
        service.getVersion(), service.getTier(), service.isNew()});
    }
  }

  protected void applyEditorTo(CFAppServicesModel model) throws ConfigurationException {
    List<CFServiceWrapper> services = new ArrayList<CFServiceWrapper>();
    List<String> bound = new ArrayList<String>();
    for (int row = 0; row < myTableModel.getRowCount(); row++) {
      String name = (String)myTableModel.getValueAt(row, NAME);
      services.add(new CFServiceWrapperImpl((Boolean)myTableModel.getValueAt(row, NEW), name, (String)myTableModel.getValueAt(row, TIER),
                                            (String)myTableModel.getValueAt(row, TYPE), (String)myTableModel.getValueAt(row, VENDOR),
                                            (String)myTableModel.getValueAt(row, VERSION)));
      // Only a Bound of TRUE counts; when not per application this is the value read in reset, so
      // bound names pass through unchanged and added rows are never bound.
      if (Boolean.TRUE.equals(myTableModel.getValueAt(row, BOUND))) bound.add(name);
    }
    // The domain is rebuilt from the rows, so removed rows drop out and added ones appear with New
    // set; the CFAppServicesDomainImpl constructor copies each wrapper again.
    model.setAppServicesDomain(new CFAppServicesDomainImpl(services));
    CFAppServicesImpl appServices = new CFAppServicesImpl();
    appServices.setServiceNames(bound);
    model.setAppServices(appServices);
  }

  @NotNull
  protected JComponent createEditor() {
    return myMainPanel;
  }
}
