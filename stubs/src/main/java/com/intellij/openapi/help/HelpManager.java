// Stand-in for the IDE host: opens the online help at a topic; there is no help here, so nothing opens.
package com.intellij.openapi.help;

public class HelpManager {
  private static final HelpManager ourInstance = new HelpManager();

  public static HelpManager getInstance() {
    return ourInstance;
  }

  public void invokeHelp(String topic) {
  }
}
