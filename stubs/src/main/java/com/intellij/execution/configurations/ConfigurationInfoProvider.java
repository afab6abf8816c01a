// Stand-in for the IDE host: what a runner's settings are created for.
package com.intellij.execution.configurations;

public interface ConfigurationInfoProvider {
}
