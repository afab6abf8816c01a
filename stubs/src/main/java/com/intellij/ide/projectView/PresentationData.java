// Stand-in for the IDE host: what a tree node shows (icon and text fragments).
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;

public class PresentationData {
  private Icon myIcon;
  private final StringBuilder myText = new StringBuilder();

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void addText(String text, SimpleTextAttributes attributes) {
    myText.append(text);
  }

  public String getText() {
    return myText.toString();
  }
}
