// Stand-in for the IDE host: the log consoles of one deployment, kept as text: the main one and those added by name
// (one per name), per project and deployment name.
package com.intellij.remoteServer.impl.runtime.log;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.log.LoggingHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeploymentLogManagerImpl implements DeploymentLogManager {
  private static final Map<List<Object>, DeploymentLogManagerImpl> ourInstances = new LinkedHashMap<>();
  private final Map<String, Console> myConsoles = new LinkedHashMap<>();

  public static synchronized DeploymentLogManagerImpl getInstance(Project project, String deploymentName) {
    return ourInstances.computeIfAbsent(new ArrayList<>(List.of(project, deploymentName)), key -> new DeploymentLogManagerImpl());
  }

  public LoggingHandler getMainLoggingHandler() {
    return addAdditionalLog("");
  }

  public synchronized LoggingHandler addAdditionalLog(String presentableName) {
    return myConsoles.computeIfAbsent(presentableName, name -> new Console());
  }

  /** The text a console shows; "" is the main one. */
  public synchronized String getText(String presentableName) {
    Console console = myConsoles.get(presentableName);
    return console == null ? null : console.myText.toString();
  }

  private static final class Console implements LoggingHandler {
    private final StringBuffer myText = new StringBuffer();

    public void print(String text) {
      myText.append(text);
    }

    public void printHyperlink(String url) {
      myText.append(url);
    }
  }
}
