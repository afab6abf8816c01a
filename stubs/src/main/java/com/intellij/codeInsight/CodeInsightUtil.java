// Stand-in for the IDE host: code-insight helpers. No Java is parsed here, so a class's left brace is not found in its
// text: the editor opens at the class's place in its file, where the class has one (null otherwise).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

public class CodeInsightUtil {
  public static Editor positionCursorAtLBrace(Project project, PsiFile file, PsiClass aClass) {
    TextRange range = aClass.getTextRange();
    return range == null ? null : FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file.getVirtualFile(), range.getStartOffset()), true);
  }
}
