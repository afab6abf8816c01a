package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NonNls;

/**
 * Starts a local JBoss through its own script: bin/standalone for AS 7 and later, bin/run for older ones (".bat" on Windows,
 * ".sh" elsewhere).
 */
public class JBossStartupPolicy implements ExecutableObjectStartupPolicy {

  public File getStartupScript(JBossServerModel model) {
    @NonNls String name = model.getVersionHandler() instanceof JBossVersion7Handler ? "standalone" : "run";
    @NonNls String extension = File.separatorChar == '\\' ? ".bat" : ".sh";
    return new File(model.getHome(), FileUtil.toSystemDependentName("bin/" + name + extension));
  }
}
