// Stand-in for the IDE host: an empty cell of a GridLayoutManager grid that takes up the room left.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
