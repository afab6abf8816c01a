// Stand-in for the IDE host: a node of an artifact's output layout that holds other nodes.
package com.intellij.packaging.elements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CompositePackagingElement<S> extends PackagingElement<S> {
  private final List<PackagingElement<?>> myChildren = new ArrayList<>();

  protected CompositePackagingElement() {
  }

  protected CompositePackagingElement(PackagingElementType<?> type) {
    super(type);
  }

  /** The name of the folder or archive in the output; "" for the root of an artifact laid out as a folder. */
  public String getName() {
    return "";
  }

  public List<PackagingElement<?>> getChildren() {
    return myChildren;
  }

  /** Adds the child unless an equal one is there already; returns the child kept. */
  @SuppressWarnings("unchecked")
  public <T extends PackagingElement<?>> T addOrFindChild(T child) {
    for (PackagingElement<?> element : myChildren) {
      if (element.isEqualTo(child)) {
        if (element instanceof CompositePackagingElement && child instanceof CompositePackagingElement) {
          ((CompositePackagingElement<?>)element).addOrFindChildren(((CompositePackagingElement<?>)child).getChildren());
        }
        return (T)element;
      }
    }
    myChildren.add(child);
    return child;
  }

  public List<? extends PackagingElement<?>> addOrFindChildren(Collection<? extends PackagingElement<?>> children) {
    List<PackagingElement<?>> result = new ArrayList<>();
    for (PackagingElement<?> child : children) {
      result.add(addOrFindChild(child));
    }
    return result;
  }
}
