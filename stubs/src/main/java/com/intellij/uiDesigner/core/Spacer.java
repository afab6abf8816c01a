// Stand-in for the IDE host: the form designer's empty filler component.
package com.intellij.uiDesigner.core;

import javax.swing.JPanel;

public class Spacer extends JPanel {
}
