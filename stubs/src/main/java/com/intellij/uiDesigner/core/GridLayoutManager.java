// Stand-in for the IDE host: the form designer's grid layout, laid out by a GridBagLayout.
package com.intellij.uiDesigner.core;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JComponent;

public class GridLayoutManager extends GridBagLayout {
  private final int myHGap;
  private final int myVGap;

  /**
   * Counts and margin are ignored; the platform layout uses them for its grid size and outer
   * padding.
   */
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
    myHGap = Math.max(hGap, 0);
    myVGap = Math.max(vGap, 0);
  }

  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap, boolean sameSizeHorizontally,
                           boolean sameSizeVertically) {
    this(rowCount, columnCount, margin, hGap, vGap);
  }

  @Override
  public void addLayoutComponent(Component component, Object constraints) {
    if (!(constraints instanceof GridConstraints)) {
      super.addLayoutComponent(component, constraints);
      return;
    }
    GridConstraints c = (GridConstraints)constraints;
    GridBagConstraints g = new GridBagConstraints();
    g.gridy = c.myRow;
    g.gridx = c.myColumn;
    g.gridheight = c.myRowSpan;
    g.gridwidth = c.myColSpan;
    g.weightx = (c.myHSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    g.weighty = (c.myVSizePolicy & GridConstraints.SIZEPOLICY_WANT_GROW) != 0 ? 1 : 0;
    g.fill = switch (c.myFill) {
      case GridConstraints.FILL_HORIZONTAL -> GridBagConstraints.HORIZONTAL;
      case GridConstraints.FILL_VERTICAL -> GridBagConstraints.VERTICAL;
      case GridConstraints.FILL_BOTH -> GridBagConstraints.BOTH;
      default -> GridBagConstraints.NONE;
    };
    g.anchor = (c.myAnchor & GridConstraints.ANCHOR_WEST) != 0 ? GridBagConstraints.WEST
             : (c.myAnchor & GridConstraints.ANCHOR_EAST) != 0 ? GridBagConstraints.EAST : GridBagConstraints.CENTER;
    // Every cell, the last ones too, gets the gaps; the platform puts gaps only between cells.
    g.insets = new Insets(0, 0, myVGap, myHGap);
    if (c.myPreferredSize != null && component instanceof JComponent && c.myPreferredSize.width >= 0 && c.myPreferredSize.height >= 0) {
      ((JComponent)component).setPreferredSize(c.myPreferredSize);
    }
    super.addLayoutComponent(component, g);
  }
}
