package com.intellij.jsp.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.xml.XmlTag;

/**
 * A TLD's {@code <tag-file>}: declared by the tag directive of the tag file its {@code <path>} names, whose body
 * content is the directive's (scriptless when it names none).
 */
public class TldTagFileDescriptorImpl extends TldTagDescriptor implements TldTagFileDescriptor {
  public TldTagFileDescriptorImpl(XmlTag tag) {
    super(tag);
  }

  /** The tag directive of the file at {@code <path>}: a file path (a tag directory's TLD), else a path from the root of the TLD's web application or jar. */
  @Override
  public XmlTag getRealDeclaration() {
    String path = getDeclaration().getSubTagText("path");
    VirtualFile file = path == null ? null : LocalFileSystem.getInstance().findFileByPath(path);
    for (VirtualFile dir = getDeclaration().getContainingFile().getVirtualFile(); path != null && file == null && dir != null; dir = dir.getParent()) {
      file = dir.findFileByRelativePath(path);
    }
    PsiFile tagFile = file == null ? null : getDeclaration().getManager().findFile(file);
    XmlTag[] directives = tagFile instanceof BaseJspFile ? ((BaseJspFile)tagFile).getDirectiveTags(JspDirectiveKind.TAG, false) : new XmlTag[0];
    return directives.length > 0 ? directives[0] : null;
  }

  @Override
  protected String getBodyContent() {
    XmlTag directive = getRealDeclaration();
    String bodyContent = directive == null ? null : directive.getAttributeValue("body-content");
    return bodyContent != null ? bodyContent : "scriptless";
  }
}
