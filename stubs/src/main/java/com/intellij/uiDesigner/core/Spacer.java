// Stand-in for the GUI designer's runtime: an empty component taking the free space of its cell.
package com.intellij.uiDesigner.core;

import javax.swing.JPanel;

public class Spacer extends JPanel {
}
