// Stand-in for the IDE host: gets files and folders; acceptItem first tells by name whether it wants one.
package com.intellij.psi.search;

import com.intellij.psi.PsiFileSystemItem;

public interface PsiFileSystemItemProcessor extends PsiElementProcessor<PsiFileSystemItem> {
  boolean acceptItem(String name, boolean isDirectory);
}
