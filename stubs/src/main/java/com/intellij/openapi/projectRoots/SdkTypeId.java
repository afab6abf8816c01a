// Stand-in for the IDE host: the kind of an SDK, which reads an SDK's version.
package com.intellij.openapi.projectRoots;

public interface SdkTypeId {
  String getVersionString(Sdk sdk);
}
