/*
 * Builds a two-column settings grid that binds one combo box to each persistence unit of a facet.
 * It moves values between the combos and the subclass's getSettingValue and setSettingValue. The
 * constructor fills the grid and the editor map; reset copies the stored values into the combos,
 * isModified compares the two, and apply writes every combo back. mySelected tracks the combo that
 * last fired an action.
 */
package com.intellij.persistence.util;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A settings page mapping each persistence unit of a facet to a value: one row per unit, its name and a combo box of
 * the values.
 */
public abstract class UnitSettingMapConfigurable<F extends PersistenceFacet, V> implements Configurable {
  protected final F myFacet;
  /**
   * Insertion order follows the facet's unit order, which is also the order of the grid rows.
   */
  private final Map<PersistencePackage, ComboBox<V>> myEditors = new LinkedHashMap<>();
  /**
   * Zero rows with two columns lets GridLayout add rows as needed. Components fill it left to
   * right, so each label must be added just before its combo.
   */
  private final JPanel myComponent = new JPanel(new GridLayout(0, 2));
  private ComboBox<V> mySelected;

  protected UnitSettingMapConfigurable(F facet) {
    myFacet = facet;
    myComponent.add(new JLabel("Persistence Unit"));
    myComponent.add(new JLabel(getValueColumnName()));
    for (PersistencePackage unit : facet.getPersistenceUnits()) {
      ComboBox<V> comboBox = new ComboBox<>();
      configureValueEditorCombo(comboBox);
      comboBox.addActionListener(e -> mySelected = comboBox);
      myEditors.put(unit, comboBox);
      myComponent.add(new JLabel(unit.getName().getStringValue()));
      myComponent.add(comboBox);
    }
  }

  protected abstract void configureValueEditorCombo(ComboBox comboBox);

  protected abstract String getValueColumnName();

  protected void customizeValueRenderer(ComboBox renderer, V value) {
  }

  protected abstract V getSettingValue(PersistencePackage unit);

  protected abstract void setSettingValue(PersistencePackage unit, V value);

  public JComponent getComponent() {
    return myComponent;
  }

  /** The combo box of each unit. */
  public Map<PersistencePackage, ComboBox<V>> getEditors() {
    return myEditors;
  }

  /** The value of the row edited last, or null. */
  @SuppressWarnings("unchecked")
  public V getSelectedValue() {
    return mySelected == null ? null : (V)mySelected.getSelectedItem();
  }

  @Override
  public JComponent createComponent() {
    return myComponent;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean isModified() {
    // Objects.equals treats a null selection and a null stored value as equal.
    return myEditors.entrySet().stream().anyMatch(e -> !Objects.equals(e.getValue().getSelectedItem(), getSettingValue(e.getKey())));
  }

  @Override
  public void reset() {
    myEditors.forEach((unit, comboBox) -> {
      V value = getSettingValue(unit);
      // A stored value missing from the combo's items is appended so it can be shown as selected;
      // this cast needs a DefaultComboBoxModel.
      if (value != null && ((javax.swing.DefaultComboBoxModel<V>)comboBox.getModel()).getIndexOf(value) < 0) comboBox.addItem(value);
      comboBox.setSelectedItem(value);
      customizeValueRenderer(comboBox, value);
    });
    // Selecting items above fires the combos' action listeners, which set mySelected, so it is
    // cleared here to mean that no row has been edited yet.
    mySelected = null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void apply() throws ConfigurationException {
    myEditors.forEach((unit, comboBox) -> setSettingValue(unit, (V)comboBox.getSelectedItem()));
  }
}
