// Stand-in for the IDE host: a run profile prepared for starting.
package com.intellij.execution.configurations;

public interface RunProfileState {
}
