// Stand-in for the IDE host: the element types of plain text.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.psi.tree.IFileElementType;

public interface PlainTextTokenTypes {
  IFileElementType PLAIN_TEXT_FILE = new IFileElementType(StdFileTypes.PLAIN_TEXT.getLanguage());
}
