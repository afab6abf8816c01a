/*
 * Connects the QL lexer, parser and element factory to the platform's parsing. The lexer feeds the
 * parser, which builds AST nodes; createElement turns those nodes into QL elements, and createFile
 * wraps the tree in a file object. A new lexer and parser are made on each call, and only
 * whitespace tokens are declared skippable.
 */
package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlTypes;
import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** Parses JPQL files and, as its dialects, HQL and EQL ones. */
public class QlParserDefinition implements ParserDefinition {
  /**
   * One file node type, tied to JPQL, is returned for every file this definition builds, dialect
   * files included.
   */
  private static final IFileElementType FILE = new IFileElementType(JpqlLanguage.JPQL);

  @Override
  public Lexer createLexer(Project project) {
    return new QlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new QlParser();
  }

  @Override
  public IFileElementType getFileNodeType() {
    return FILE;
  }

  @Override
  public TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @Override
  public PsiElement createElement(ASTNode node) {
    return QlTypes.Factory.createElement(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    // A JPQL base language gets the plain file. Any other base language gets an anonymous subclass
    // built with that language, so the file keeps its own dialect.
    return viewProvider.getBaseLanguage() == JpqlLanguage.JPQL ? new QlFileImpl(viewProvider)
                                                                : new QlFileImpl(viewProvider, viewProvider.getBaseLanguage()) {};
  }
}
