// Stand-in for the IDE host: answers input dialogs in tests with the text entered (null: cancelled).
package com.intellij.openapi.ui;

public interface TestInputDialog {
  String show(String message, String initialValue);
}
