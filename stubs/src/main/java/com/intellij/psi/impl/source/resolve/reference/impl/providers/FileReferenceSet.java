// Stand-in for the IDE host: the references of the segments of a path written in an element, one a segment.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class FileReferenceSet {
  private final String myPath;
  private final List<FileReference> myReferences = new ArrayList<>();

  /** The path as written in the element from offset start on. */
  public FileReferenceSet(String path, PsiElement element, int start) {
    myPath = path;
    for (int from = path.startsWith("/") ? 1 : 0, to; from <= path.length(); from = to + 1) {
      to = path.indexOf('/', from);
      if (to < 0) to = path.length();
      myReferences.add(new FileReference(this, element, new TextRange(start + from, start + to), path.substring(from, to)));
    }
  }

  public FileReference[] getAllReferences() {
    return myReferences.toArray(new FileReference[0]);
  }

  public FileReference getLastReference() {
    return myReferences.get(myReferences.size() - 1);
  }

  public boolean isAbsolutePathReference() {
    return myPath.startsWith("/");
  }
}
