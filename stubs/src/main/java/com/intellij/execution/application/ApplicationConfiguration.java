// Stand-in for the IDE host: the run configuration of a Java application (main class, JVM settings).
package com.intellij.execution.application;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.RunConfiguration;

public interface ApplicationConfiguration extends RunConfiguration, CommonJavaRunConfigurationParameters {
}
