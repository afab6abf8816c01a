// Stand-in for the IDE host: the root of an artifact laid out as a folder (the output folder itself).
package com.intellij.packaging.impl.elements;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public class ArtifactRootElementImpl extends CompositePackagingElement<Object> {
  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof ArtifactRootElementImpl;
  }

  @Override
  public String toString() {
    return "root";
  }
}
