// Stand-in for the IDE host: makes a file of a language from text, parsed by the language's ParserDefinition.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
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
    return definition.createFile(new FileViewProvider(PsiManager.getInstance(myProject), null, text, language));
  }
}
