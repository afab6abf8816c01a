// Stand-in for the IDE host: the debugger's connection to a debugged process.
package com.intellij.debugger.engine;

public interface DebugProcess {
}
