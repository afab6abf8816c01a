// Stand-in for the IDE host: the JVM settings of a Java run configuration.
package com.intellij.execution;

import java.util.Map;

public interface CommonJavaRunConfigurationParameters {
  String getVMParameters();

  Map<String, String> getEnvs();
}
