// Stand-in for the IDE host: the XML file type.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;

public final class XmlFileType {
  public static final FileType INSTANCE = StdFileTypes.XML;
}
