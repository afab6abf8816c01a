// Stand-in for the IDE host: what the host needs to parse a language (registered as lang.parserDefinition).
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
  ExtensionPointName<ParserDefinition> EP_NAME = ExtensionPointName.create("com.intellij.lang.parserDefinition");

  Lexer createLexer(Project project);

  PsiParser createParser(Project project);

  IFileElementType getFileNodeType();

  TokenSet getWhitespaceTokens();

  PsiElement createElement(ASTNode node);

  PsiFile createFile(FileViewProvider viewProvider);

  /** The registered definition of the language or, for a dialect, of its base language. */
  static ParserDefinition forLanguage(Language language) {
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      for (ParserDefinition definition : EP_NAME.getExtensionList()) {
        if (definition.getFileNodeType().getLanguage() == l) return definition;
      }
    }
    return null;
  }
}
