package com.intellij.javaee.oss.agent;

/**
 * A call of a {@link SimpleAgentBase} agent failed; the cause tells why.
 */
public class SimpleAgentException extends Exception {
  public SimpleAgentException(Throwable cause) {
    super(cause);
  }
}
