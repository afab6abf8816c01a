// Stand-in for the IDE host: a log console of a deployment.
package com.intellij.remoteServer.runtime.log;

public interface LoggingHandler {
  void print(String text);

  void printHyperlink(String url);
}
