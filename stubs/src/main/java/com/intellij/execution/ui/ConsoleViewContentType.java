// Stand-in for the IDE host: the kinds of text a console shows.
package com.intellij.execution.ui;

public enum ConsoleViewContentType {
  NORMAL_OUTPUT, ERROR_OUTPUT, USER_INPUT
}
