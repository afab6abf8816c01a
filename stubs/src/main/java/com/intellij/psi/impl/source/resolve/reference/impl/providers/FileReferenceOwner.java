// Stand-in for the IDE host: a reference that belongs to a path of file references.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

public interface FileReferenceOwner {
  PsiFileReference getLastFileReference();
}
