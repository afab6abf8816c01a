// Stand-in for the IDE host: a run configuration's settings for one runner.
package com.intellij.execution.configurations;

public class ConfigurationPerRunnerSettings {
}
