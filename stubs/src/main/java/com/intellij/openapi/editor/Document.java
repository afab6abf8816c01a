// Stand-in for the IDE host: the text of a file open in the IDE (here known by its file, see FileDocumentManager).
package com.intellij.openapi.editor;

public interface Document {
}
