// Stand-in for the IDE host: a message on a range of a file.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;

public final class Annotation {
  private final TextRange myRange;
  private final String myMessage;

  public Annotation(TextRange range, String message) {
    myRange = range;
    myMessage = message;
  }

  public TextRange getRange() {
    return myRange;
  }

  public String getMessage() {
    return myMessage;
  }

  @Override
  public String toString() {
    return myRange + " " + myMessage;
  }
}
