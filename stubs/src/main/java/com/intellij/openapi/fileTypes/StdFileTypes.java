// Stand-in for the IDE host: the standard file types.
package com.intellij.openapi.fileTypes;

public final class StdFileTypes {
  public static final FileType JAVA = new Std("JAVA", "java");
  public static final FileType HTML = new Std("HTML", "html");
  public static final FileType XHTML = new Std("XHTML", "xhtml");
  public static final FileType JSP = new Std("JSP", "jsp");
  public static final FileType JSPX = new Std("JSPX", "jspx");
  public static final FileType XML = new Std("XML", "xml");
  public static final FileType PLAIN_TEXT = new Std("PLAIN_TEXT", "txt");

  private StdFileTypes() {
  }

  private static final class Std implements FileType {
    private final String myName;
    private final String myExtension;

    Std(String name, String extension) {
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
