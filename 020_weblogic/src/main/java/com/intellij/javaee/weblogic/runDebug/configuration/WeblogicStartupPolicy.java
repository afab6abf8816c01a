package com.intellij.javaee.weblogic.runDebug.configuration;

import com.intellij.javaee.appServers.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.javaee.run.configuration.CommonModel;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Starts and stops a local WebLogic instance through its domain's own scripts.
 */
public class WeblogicStartupPolicy implements ExecutableObjectStartupPolicy {
  /**
   * The domain's start script (".cmd" on Windows, ".sh" elsewhere).
   */
  public List<String> createStartupCommand(CommonModel commonModel) {
    String extension = File.separatorChar == '\\' ? ".cmd" : ".sh";
    return Collections.singletonList(new File(((WeblogicModel)commonModel.getServerModel()).DOMAIN_PATH, "startWebLogic" + extension).getPath());
  }
}
