// Stand-in for the IDE host: the standard file types.
package com.intellij.openapi.fileTypes;

public class FileTypes {
  public static final LanguageFileType PLAIN_TEXT = StdFileTypes.PLAIN_TEXT;
}
