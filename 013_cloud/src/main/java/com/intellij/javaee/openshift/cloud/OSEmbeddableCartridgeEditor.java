/*
 * Table editor listing embeddable cartridge names, each with an Active checkbox column.
 * setEmbeddableCartridges rebuilds the rows from a name array, all inactive, and hands the list to
 * the table wrapper. The column objects read and write the items in that list, so checkbox edits
 * change the items directly. getEmbeddableCartridges then scans the same list and returns the
 * names still checked.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.cloud.util.Column;
import com.intellij.javaee.openshift.cloud.util.JTableWrapper;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class OSEmbeddableCartridgeEditor {
    /**
     * Created at field initialization so the constructor can wrap it and decorate it.
     */
    private JBTable myEmbeddableCartridgeTable = new JBTable();

    private JPanel myMainPanel;

    private JTableWrapper<OSEmbeddableCartridgeItem, CartridgeColumnBase> myCartridgesTableWrapper;
    private List<OSEmbeddableCartridgeItem> myEmbeddableCartridges = new ArrayList<OSEmbeddableCartridgeItem>();

    public OSEmbeddableCartridgeEditor() {
        myCartridgesTableWrapper = new JTableWrapper<OSEmbeddableCartridgeItem, CartridgeColumnBase>(myEmbeddableCartridgeTable,
                                                                                                     new CartridgeColumnBase[]{
                                                                                                         new ActiveColumn(),
                                                                                                         new CartridgeColumn()
                                                                                                     });
        // The decorator wraps the table in a panel; getMainPanel returns that panel, not the
        // table.
        myMainPanel = ToolbarDecorator.createDecorator(myEmbeddableCartridgeTable).createPanel();
    }

    public JPanel getMainPanel() {
        return myMainPanel;
    }

    public void setEmbeddableCartridges(String[] embeddableCartridges) {
        // A fresh list replaces the old one, so earlier checkbox states are lost. Duplicate names
        // give duplicate rows: ["mysql","mysql"] makes two rows, and if both are checked,
        // getEmbeddableCartridges returns "mysql" twice.
        myEmbeddableCartridges = new ArrayList<OSEmbeddableCartridgeItem>();
        for (String cartridge : embeddableCartridges) {
            myEmbeddableCartridges.add(new OSEmbeddableCartridgeItem(cartridge));
        }
        myCartridgesTableWrapper.setInputRows(myEmbeddableCartridges);
    }

    /**
     * Keeps input order: rows a, b, c with only b checked give ["b"], and with nothing checked the
     * result is an empty array.
     */
    public String[] getEmbeddableCartridges() {
        ArrayList<String> embeddedCartridges = new ArrayList<String>();
        for (OSEmbeddableCartridgeItem cartridge : myEmbeddableCartridges) {
            if (cartridge.isActive()) {
                embeddedCartridges.add(cartridge.getName());
            }
        }
        return ArrayUtil.toStringArray(embeddedCartridges);
    }

    /**
     * Sets the enabled state on both the table and its decorated panel.
     */
    public void setEnabledPanel(boolean enable) {
        myEmbeddableCartridgeTable.setEnabled(enable);
        myMainPanel.setEnabled(enable);
    }

    /**
     * The only column that overrides isEditable and setColumnValue; its value class is Boolean and
     * its value is the item's active flag.
     */
    private static class ActiveColumn extends CartridgeColumnBase {
        public ActiveColumn() {
            super(OSBundle.getText("OSConfigEmbeddableCartridgeEditor.column.active"));
        }

        @Override
        public boolean isEditable() {
            return true;
        }

        @Override
        public Class<?> getValueClass() {
            return Boolean.class;
        }

        @Override
        public Object getColumnValue(OSEmbeddableCartridgeItem object) {
            return object.isActive();
        }

        @Override
        public void setColumnValue(OSEmbeddableCartridgeItem object, Object value) {
            // The edited value is cast to Boolean and unboxed; a null value would throw
            // NullPointerException.
            object.setActive((Boolean)value);
        }

        @Override
        public boolean needPack() {
            // Returns true for this column only; CartridgeColumn leaves needPack to Column.
            return true;
        }
    }

    /**
     * Overrides only getColumnValue, showing the item's name; editing and value class come from
     * Column.
     */
    private static class CartridgeColumn extends CartridgeColumnBase {
        public CartridgeColumn() {
            super(OSBundle.getText("OSConfigEmbeddableCartridgeEditor.column.cartridge"));
        }

        @Override
        public Object getColumnValue(OSEmbeddableCartridgeItem object) {
            return object.getName();
        }
    }

    /**
     * Fixes the row type to OSEmbeddableCartridgeItem so both columns fit the wrapper's column
     * array.
     */
    private static abstract class CartridgeColumnBase extends Column<OSEmbeddableCartridgeItem> {
        public CartridgeColumnBase(String name) {
            super(name);
        }
    }

    /**
     * Row model: the name is fixed at construction and the active flag starts false until the
     * checkbox sets it.
     */
    private static class OSEmbeddableCartridgeItem {
        private String myName;
        private boolean myActive;

        public OSEmbeddableCartridgeItem(String name) {
            myName = name;
            myActive = false;
        }

        public String getName() {
            return myName;
        }

        public void setActive(boolean active) {
            myActive = active;
        }

        public boolean isActive() {
            return myActive;
        }
    }
}
