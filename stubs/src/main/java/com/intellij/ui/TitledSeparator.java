// Stand-in for the IDE host: a separator with a title.
package com.intellij.ui;

import javax.swing.JLabel;

public class TitledSeparator extends JLabel {
}
