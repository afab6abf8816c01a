// Stand-in for the IDE host: a language of the source model, known by its id; a dialect names its base language.
package com.intellij.lang;

public class Language {
  public static final Language ANY = new Language("");
  private final Language myBaseLanguage;
  private final String myId;

  public Language(String id) {
    this(null, id);
  }

  protected Language(Language baseLanguage, String id) {
    myBaseLanguage = baseLanguage;
    myId = id;
  }

  public String getID() {
    return myId;
  }

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  @Override
  public String toString() {
    return "Language: " + myId;
  }
}
