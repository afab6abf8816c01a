// Stand-in for the IDE host: a configured SDK (a JDK here): its name, home folder and kind.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getName();

  String getHomePath();

  SdkTypeId getSdkType();

  /** The SDK's class and source roots; a JDK of Java 9 or later has no jar roots. */
  default com.intellij.openapi.roots.RootProvider getRootProvider() {
    return rootType -> new String[0];
  }
}
