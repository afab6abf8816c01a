// Stand-in for the IDE host: a point given relative to a component.
package com.intellij.ui.awt;

import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Point;

public class RelativePoint {
  private final Component myComponent;
  private final Point myPoint;

  public RelativePoint(Component component, Point point) {
    myComponent = component;
    myPoint = point;
  }

  public Component getComponent() {
    return myComponent;
  }

  public Point getPoint() {
    return myPoint;
  }

  /** The point in the coordinates of the given component. */
  public Point getPoint(Component component) {
    return SwingUtilities.convertPoint(myComponent, myPoint, component);
  }
}
