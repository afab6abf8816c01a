// Stand-in for the IDE host: a declaration that may have a doc comment (none unless whoever made it gives one).
package com.intellij.psi;

import com.intellij.psi.javadoc.PsiDocComment;

public interface PsiDocCommentOwner extends PsiMember {
  default PsiDocComment getDocComment() {
    return null;
  }
}
