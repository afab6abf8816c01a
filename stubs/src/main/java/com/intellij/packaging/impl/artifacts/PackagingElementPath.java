// Stand-in for the IDE host: the folders and archives from an artifact's root down to a layout node.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackagingElementPath {
  public static final PackagingElementPath EMPTY = new PackagingElementPath(null, null);
  private final PackagingElementPath myParentPath;
  private final CompositePackagingElement<?> myLastElement;

  private PackagingElementPath(PackagingElementPath parentPath, CompositePackagingElement<?> lastElement) {
    myParentPath = parentPath;
    myLastElement = lastElement;
  }

  public PackagingElementPath appendComposite(CompositePackagingElement<?> element) {
    return new PackagingElementPath(this, element);
  }

  /** The folders and archives of the path, innermost first. */
  public List<PackagingElement<?>> getAllElements() {
    List<PackagingElement<?>> result = new ArrayList<>();
    for (PackagingElementPath path = this; path.myLastElement != null; path = path.myParentPath) {
      result.add(path.myLastElement);
    }
    return result;
  }

  /** The names along the path joined with '/', e.g. "app.war/WEB-INF" (a folder root has no name). */
  public String getPathString() {
    return getPathString("/");
  }

  public String getPathString(String separator) {
    return getPathStringFrom(separator, null);
  }

  /** The names along the path below the given element (all of them when it is not on the path). */
  public String getPathStringFrom(String separator, CompositePackagingElement<?> start) {
    List<PackagingElement<?>> elements = getAllElements();
    Collections.reverse(elements);
    int from = start == null ? -1 : elements.indexOf(start);
    List<String> names = new ArrayList<>();
    for (PackagingElement<?> element : elements.subList(from + 1, elements.size())) {
      String name = ((CompositePackagingElement<?>)element).getName();
      if (!name.isEmpty()) names.add(name);
    }
    return String.join(separator, names);
  }

  @Override
  public String toString() {
    return getPathString();
  }
}
