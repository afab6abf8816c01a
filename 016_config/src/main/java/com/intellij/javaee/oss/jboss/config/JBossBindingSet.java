package com.intellij.javaee.oss.jboss.config;

/**
 * A set of service bindings of JBoss 5/6: its name and the offset it adds to every default port.
 */
public class JBossBindingSet {
  private final String myName;
  private final int myPortOffset;

  public JBossBindingSet(String name, int portOffset) {
    myName = name;
    myPortOffset = portOffset;
  }

  public String getName() {
    return myName;
  }

  public int getPortOffset() {
    return myPortOffset;
  }

  public String toString() {
    return myName + "+" + myPortOffset;
  }
}
