// Stand-in for the IDE host: the application the start created, as ApplicationEx.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationManager;

public final class ApplicationManagerEx {
  private ApplicationManagerEx() {
  }

  public static ApplicationEx getApplicationEx() {
    return (ApplicationEx)ApplicationManager.getApplication();
  }
}
