// Stand-in for the IDE host: what a tool bar button does.
package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
