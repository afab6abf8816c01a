// Stand-in for the IDE host: a language of the source model, known by its id.
package com.intellij.lang;

public class Language {
  private final String myId;

  public Language(String id) {
    myId = id;
  }

  public String getID() {
    return myId;
  }
}
