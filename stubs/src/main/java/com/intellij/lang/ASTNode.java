// Stand-in for the IDE host: a node of a parsed tree. A leaf holds its token's text; a composite node holds children
// and its text is theirs. Offsets are counted from the root, so a replaced subtree moves what follows it.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public final class ASTNode {
  private final IElementType myType;
  private final String myLeafText;
  private final List<ASTNode> myChildren = new ArrayList<>();
  private ASTNode myParent;
  private PsiElement myPsi;
  private long myModificationCount;

  public ASTNode(IElementType type, String leafText) {
    myType = type;
    myLeafText = leafText;
  }

  public IElementType getElementType() {
    return myType;
  }

  public String getText() {
    if (myLeafText != null) return myLeafText;
    StringBuilder text = new StringBuilder();
    for (ASTNode child : myChildren) text.append(child.getText());
    return text.toString();
  }

  public int getTextLength() {
    return getText().length();
  }

  public int getStartOffset() {
    if (myParent == null) return 0;
    int offset = myParent.getStartOffset();
    for (ASTNode sibling : myParent.myChildren) {
      if (sibling == this) break;
      offset += sibling.getTextLength();
    }
    return offset;
  }

  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  public ASTNode getTreeParent() {
    return myParent;
  }

  /**
   * This takes no filter, unlike the host's getChildren(TokenSet); the host gives all children
   * only for a null filter.
   */
  public ASTNode[] getChildren() {
    return myChildren.toArray(new ASTNode[0]);
  }

  public ASTNode getFirstChildNode() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  public ASTNode getTreeNext() {
    if (myParent == null) return null;
    int i = myParent.myChildren.indexOf(this);
    return i + 1 < myParent.myChildren.size() ? myParent.myChildren.get(i + 1) : null;
  }

  public ASTNode getTreePrev() {
    if (myParent == null) return null;
    int i = myParent.myChildren.indexOf(this);
    return i > 0 ? myParent.myChildren.get(i - 1) : null;
  }

  public void addChild(ASTNode child) {
    child.myParent = this;
    myChildren.add(child);
  }

  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    if (newChild.myParent != null) newChild.myParent.myChildren.remove(newChild);
    myChildren.set(myChildren.indexOf(oldChild), newChild);
    newChild.myParent = this;
    oldChild.myParent = null;
    ASTNode root = this;
    while (root.myParent != null) root = root.myParent;
    root.myModificationCount++;
  }

  /** Changes of the tree under this root. */
  public long getModificationCount() {
    return myModificationCount;
  }

  public PsiElement getPsi() {
    return myPsi;
  }

  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }

  @Override
  public String toString() {
    return myType + (myLeafText != null ? "('" + myLeafText + "')" : "");
  }
}
