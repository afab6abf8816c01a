// Stand-in for the IDE host: the run console's log tabs; each tab shows what it reads from the reader.
package com.intellij.diagnostic.logging;

import java.io.Reader;

public interface LogConsoleManager {
  void addLogConsole(String name, Reader reader, String id);
}
