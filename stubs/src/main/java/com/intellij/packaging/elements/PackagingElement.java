// Stand-in for the IDE host: a node of an artifact's output layout.
package com.intellij.packaging.elements;

public abstract class PackagingElement<S> {
  private final PackagingElementType<?> myType;

  protected PackagingElement() {
    this(null);
  }

  /** A node of the given registered kind (null for the host's own kinds that nothing looks up). */
  protected PackagingElement(PackagingElementType<?> type) {
    myType = type;
  }

  public PackagingElementType<?> getType() {
    return myType;
  }

  /** The state saved in the artifact's settings; null when the node has none. */
  public S getState() {
    return null;
  }

  public void loadState(S state) {
  }

  /** Whether the element stands for the same output as this one (a parent keeps only one of such children). */
  public boolean isEqualTo(PackagingElement<?> element) {
    return element == this;
  }

  /** What kind of files the node puts into the output. */
  public PackagingElementOutputKind getFilesKind(PackagingElementResolvingContext context) {
    return PackagingElementOutputKind.OTHER;
  }
}
