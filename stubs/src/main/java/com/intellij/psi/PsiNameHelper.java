// Stand-in for the IDE host: checks Java names.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import javax.lang.model.SourceVersion;

public class PsiNameHelper {
  private static final PsiNameHelper ourInstance = new PsiNameHelper();

  /** "a.b.C" -> "C". */
  public static String getShortClassName(String qualifiedName) {
    return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }

  public static PsiNameHelper getInstance(Project project) {
    return ourInstance;
  }

  /** A Java identifier that is no keyword (of the latest Java, whatever the level). */
  public boolean isIdentifier(String text, com.intellij.pom.java.LanguageLevel languageLevel) {
    return text != null && SourceVersion.isIdentifier(text) && !SourceVersion.isKeyword(text);
  }

  /** A name of dot-separated Java identifiers, none a keyword. */
  public boolean isQualifiedName(String text) {
    return text != null && SourceVersion.isName(text);
  }
}
