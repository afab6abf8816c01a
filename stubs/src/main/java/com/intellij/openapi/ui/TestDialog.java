// Stand-in for the IDE host: answers message dialogs in tests.
package com.intellij.openapi.ui;

public interface TestDialog {
  int show(String message);
}
