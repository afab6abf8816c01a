// Stand-in for the IDE host: how a run configuration shows a log file.
package com.intellij.execution.configurations;

public class LogFileOptions {
}
