// Stand-in for the IDE host: the highlighter of a language (one that colours nothing here).
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class SyntaxHighlighterFactory {
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    return new SyntaxHighlighter() {
    };
  }
}
