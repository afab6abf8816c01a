// Stand-in for the IDE host: the form designer's empty filler of a grid cell.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
