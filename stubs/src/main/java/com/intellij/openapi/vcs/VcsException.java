// Stand-in for the IDE host: a version-control command failed.
package com.intellij.openapi.vcs;

public class VcsException extends Exception {
  public VcsException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
