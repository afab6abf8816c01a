// Stand-in for the IDE host: the licence check. It always refuses; nothing here passes it.
package com.intellij.ultimate;

public final class PluginVerifier {
  public static void verifyUltimatePlugin() {
    throw new IllegalStateException("The plug-in is not licensed");
  }
}
