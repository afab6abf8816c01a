// Stand-in for the IDE host: the host's common texts.
package com.intellij;

public final class CommonBundle {
  public static String getWarningTitle() {
    return "Warning";
  }
}
