// Stand-in for the IDE host: handles the layout nodes of a walk over an artifact; false stops the walk.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;

public abstract class PackagingElementProcessor<E extends PackagingElement<?>> {
  /** Whether the walk goes on into what the node stands for (an included artifact, a library). */
  public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
    return true;
  }

  public abstract boolean process(E element, PackagingElementPath path);
}
