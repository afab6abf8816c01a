package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;

/**
 * Starts a local JBoss through its own script: bin/standalone for AS 7 and later, bin/run for older ones (".bat" on Windows,
 * ".sh" elsewhere).
 */
public class JBossStartupPolicy implements ExecutableObjectStartupPolicy {

  /**
   * The script, then the model's VM arguments, which both scripts hand to the server as its system properties.
   */
  public List<String> createStartupCommand(CommonModel commonModel) {
    JBossServerModel model = (JBossServerModel)commonModel.getServerModel();
    List<String> command = new ArrayList<String>();
    command.add(getStartupScript(model).getPath());
    for (String argument : model.getVmArguments().trim().split("\\s+")) {
      if (!argument.isEmpty()) command.add(argument);
    }
    return command;
  }

  public File getStartupScript(JBossServerModel model) {
    @NonNls String name = model.getVersionHandler() instanceof JBossVersion7Handler ? "standalone" : "run";
    @NonNls String extension = File.separatorChar == '\\' ? ".bat" : ".sh";
    return new File(model.getHome(), FileUtil.toSystemDependentName("bin/" + name + extension));
  }
}
