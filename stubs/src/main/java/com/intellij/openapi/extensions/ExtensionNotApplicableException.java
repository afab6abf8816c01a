// Stand-in for the IDE host: thrown by an extension's constructor to stay unregistered.
package com.intellij.openapi.extensions;

public final class ExtensionNotApplicableException extends RuntimeException {
  public static ExtensionNotApplicableException create() {
    return new ExtensionNotApplicableException();
  }
}
