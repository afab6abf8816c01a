// Stand-in for the IDE host: makes a file of a language from text, parsed by the language's ParserDefinition; or an
// XML file (by the name's file type) read into tags.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;

public final class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory(project);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    ParserDefinition definition = ParserDefinition.forLanguage(language);
    if (definition == null) throw new IllegalStateException("no parser definition for " + language);
    // Ignores the name and gives no virtual file, where the real factory makes a light one of that
    // name.
    return definition.createFile(new FileViewProvider(PsiManager.getInstance(myProject), null, text, language));
  }

  public PsiFile createFileFromText(Language language, CharSequence text) {
    return createFileFromText("", language, text);
  }

  public PsiFile createFileFromText(String name, com.intellij.openapi.fileTypes.FileType fileType, CharSequence text) {
    // Only XML here; the real factory takes any file type.
    if (fileType != StdFileTypes.XML) throw new UnsupportedOperationException(name);
    return new stubs.XmlPsiFile(null, name, text, myProject);
  }

  public PsiFile createFileFromText(String name, CharSequence text) {
    if (FileTypeManager.getInstance().getFileTypeByFileName(name) != StdFileTypes.XML) throw new UnsupportedOperationException(name);
    return new stubs.XmlPsiFile(null, name, text, myProject);
  }
}
