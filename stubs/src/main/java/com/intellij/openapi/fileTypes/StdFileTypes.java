// Stand-in for the IDE host: the standard file types, each of its language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;

/**
 * Fixed file types, each pairing a name and a default extension with a language; FileTypeManager
 * matches extensions against these.
 */
public final class StdFileTypes {
  public static final LanguageFileType JAVA = new Std("JAVA", "java", StdLanguages.JAVA);
  public static final LanguageFileType HTML = new Std("HTML", "html", StdLanguages.HTML);
  public static final LanguageFileType XHTML = new Std("XHTML", "xhtml", StdLanguages.XHTML);
  public static final LanguageFileType JSP = new Std("JSP", "jsp", StdLanguages.JSP);
  public static final LanguageFileType JSPX = new Std("JSPX", "jspx", StdLanguages.JSPX);
  public static final LanguageFileType XML = new Std("XML", "xml", new Language("XML"));
  public static final LanguageFileType PLAIN_TEXT = new Std("PLAIN_TEXT", "txt", new Language("TEXT"));

  private StdFileTypes() {
  }

  private static final class Std extends LanguageFileType {
    private final String myName;
    private final String myExtension;

    Std(String name, String extension, Language language) {
      super(language);
      myName = name;
      myExtension = extension;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getDefaultExtension() {
      return myExtension;
    }

    @Override
    public String toString() {
      return myName;
    }
  }
}
