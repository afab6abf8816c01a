// Stand-in for the IDE host: a log file a run configuration offers by its id.
package com.intellij.execution.configurations;

public class PredefinedLogFile {
}
