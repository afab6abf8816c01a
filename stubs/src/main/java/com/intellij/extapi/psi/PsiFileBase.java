// Stand-in for the IDE host: a file parsed by its language's registered ParserDefinition. The tree is built on first
// use: the parser's nodes get the elements the definition creates.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public abstract class PsiFileBase extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private ASTNode myNode;
  private PsiElement myContext;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  public abstract FileType getFileType();

  @Override
  public synchronized ASTNode getNode() {
    if (myNode == null) {
      ParserDefinition definition = ParserDefinition.forLanguage(myLanguage);
      if (definition == null) throw new IllegalStateException("no parser definition for " + myLanguage);
      PsiBuilder builder = new PsiBuilder(myViewProvider.getContents(), definition.createLexer(getProject()), definition.getWhitespaceTokens());
      myNode = definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      myNode.setPsi(this);
      createElements(myNode, definition);
    }
    return myNode;
  }

  private static void createElements(ASTNode parent, ParserDefinition definition) {
    for (ASTNode node : parent.getChildren()) {
      if (node.getPsi() == null) node.setPsi(definition.createElement(node));
      createElements(node, definition);
    }
  }

  /** An injected file stands in its host. */
  public void setContext(PsiElement context) {
    myContext = context;
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }

  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public String getName() {
    return getVirtualFile() == null ? "dummy." + getFileType().getDefaultExtension() : getVirtualFile().getName();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public PsiElement[] getChildren() {
    return ASTWrapperPsiElement.children(getNode());
  }

  @Override
  public PsiElement getFirstChild() {
    return ASTWrapperPsiElement.psi(getNode().getFirstChildNode());
  }

  @Override
  public String getText() {
    return getNode().getText();
  }

  @Override
  public TextRange getTextRange() {
    return getNode().getTextRange();
  }

  @Override
  public long getModificationStamp() {
    // The stamp here is the tree's modification count, so it moves only with that tree; in the IDE
    // a file's modification stamp comes from its view provider.
    return getNode().getModificationCount();
  }
}
