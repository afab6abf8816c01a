// Stand-in for the IDE host: a layout node putting a library's class roots into the output (jars as files, folders copied).
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.ArrayList;
import java.util.List;

public class LibraryPackagingElement extends ComplexPackagingElement<Object> {
  private final Library myLibrary;

  public LibraryPackagingElement(Library library) {
    super(null);
    myLibrary = library;
  }

  public String getLibraryName() {
    return myLibrary.getName();
  }

  /**
   * The context is ignored here, while the IDE looks the library up through it.
   */
  public Library findLibrary(PackagingElementResolvingContext context) {
    return myLibrary;
  }

  @Override
  public List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context, ArtifactType artifactType) {
    List<PackagingElement<?>> result = new ArrayList<>();
    // URLs are used here, so missing roots stay, while the IDE uses the class files that exist.
    for (String url : myLibrary.getUrls(OrderRootType.CLASSES)) {
      if (url.startsWith("jar://")) {
        result.add(new FileCopyPackagingElement(url.substring("jar://".length(), url.length() - (url.endsWith("!/") ? 2 : 0))));
      }
      else {
        result.add(new DirectoryCopyPackagingElement(url.startsWith("file://") ? url.substring("file://".length()) : url));
      }
    }
    return result;
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element instanceof LibraryPackagingElement && ((LibraryPackagingElement)element).myLibrary == myLibrary;
  }

  @Override
  public String toString() {
    return "lib:" + getLibraryName();
  }
}
