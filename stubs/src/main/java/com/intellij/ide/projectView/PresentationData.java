// Stand-in for the IDE host: what a tree node shows (icon, and its text plain or in fragments).
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;

public class PresentationData {
  private Icon myIcon;
  private String myPresentableText;
  private final StringBuilder myText = new StringBuilder();

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setPresentableText(String presentableText) {
    myPresentableText = presentableText;
  }

  public String getPresentableText() {
    return myPresentableText;
  }

  public void addText(String text, SimpleTextAttributes attributes) {
    myText.append(text);
  }

  /** The text of the fragments added. */
  public String getText() {
    return myText.toString();
  }

  public void clear() {
    myIcon = null;
    myPresentableText = null;
    myText.setLength(0);
  }
}
