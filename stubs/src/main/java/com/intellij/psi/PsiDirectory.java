// Stand-in for the IDE host: a folder of the source model.
package com.intellij.psi;

public interface PsiDirectory extends PsiFileSystemItem {
}
