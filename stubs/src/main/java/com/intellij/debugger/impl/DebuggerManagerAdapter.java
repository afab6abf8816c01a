// Stand-in for the IDE host: hears debug sessions start.
package com.intellij.debugger.impl;

public class DebuggerManagerAdapter {
  public void sessionCreated(DebuggerSession session) {
  }
}
