// Stand-in for the IDE host: a configured SDK (a JDK here): its name, home folder and kind.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getName();

  String getHomePath();

  SdkTypeId getSdkType();
}
