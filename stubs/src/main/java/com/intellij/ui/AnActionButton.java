// Stand-in for the IDE host: a tool bar button's action, knowing the component it sits on.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.awt.Point;

public abstract class AnActionButton extends AnAction {
  private JComponent myContextComponent;

  public AnActionButton(String text, Icon icon) {
    super(text, null, icon);
  }

  public JComponent getContextComponent() {
    return myContextComponent;
  }

  public void setContextComponent(JComponent contextComponent) {
    myContextComponent = contextComponent;
  }

  /** Just below the button. */
  public RelativePoint getPreferredPopupPoint() {
    return new RelativePoint(myContextComponent, new Point(0, myContextComponent.getHeight()));
  }
}
