// Stand-in for the IDE host: a radio button.
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
}
