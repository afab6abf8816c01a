// Stand-in for the IDE host: the log tabs of a run.
package com.intellij.diagnostic.logging;

public class LogFilesManager {
}
