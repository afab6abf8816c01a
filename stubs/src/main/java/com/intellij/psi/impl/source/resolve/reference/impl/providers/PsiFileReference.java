// Stand-in for the IDE host: a reference to a file or folder.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiReference;

public interface PsiFileReference extends PsiReference {
}
