// Stand-in for the IDE host: an editor showing a file's model in a panel of its own.
package com.intellij.util.xml.ui;

import com.intellij.openapi.fileEditor.FileEditor;

public abstract class PerspectiveFileEditor implements FileEditor {
}
