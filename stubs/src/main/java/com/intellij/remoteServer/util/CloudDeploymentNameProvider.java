// Stand-in for the IDE host: the name an application is deployed under; by default the source's file name without
// its extension (or its presentable name), made a file name and lower case.
package com.intellij.remoteServer.util;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public interface CloudDeploymentNameProvider {
  CloudDeploymentNameProvider DEFAULT_NAME_PROVIDER = source -> FileUtil.sanitizeFileName(
    source.getFile() == null ? source.getPresentableName() : FileUtil.getNameWithoutExtension(source.getFile())).toLowerCase();

  String getDeploymentName(DeploymentSource source);
}
