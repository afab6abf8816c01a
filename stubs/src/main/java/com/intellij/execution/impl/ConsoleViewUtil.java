// Stand-in for the IDE host: prints text into a console; the highlighter's colours are not kept in the text.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class ConsoleViewUtil {
  public static void printWithHighlighting(ConsoleView console, String text, SyntaxHighlighter highlighter) {
    console.print(text, ConsoleViewContentType.NORMAL_OUTPUT);
  }
}
