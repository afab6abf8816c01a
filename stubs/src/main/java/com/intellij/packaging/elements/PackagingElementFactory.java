// Stand-in for the IDE host: makes the host's layout nodes.
package com.intellij.packaging.elements;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.packaging.impl.elements.ArchivePackagingElement;
import com.intellij.packaging.impl.elements.DirectoryPackagingElement;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.impl.elements.LibraryPackagingElement;

import java.util.List;

public class PackagingElementFactory {
  private static final PackagingElementFactory ourInstance = new PackagingElementFactory();

  public static PackagingElementFactory getInstance() {
    return ourInstance;
  }

  public CompositePackagingElement<?> createArchive(String archiveFileName) {
    return new ArchivePackagingElement(archiveFileName);
  }

  public CompositePackagingElement<?> createArtifactRootElement() {
    return new com.intellij.packaging.impl.elements.ArtifactRootElementImpl();
  }

  public CompositePackagingElement<?> createDirectory(String directoryName) {
    return new DirectoryPackagingElement(directoryName);
  }

  /** The folder at the '/'-separated path below the root, made (with its parents) when missing. */
  public CompositePackagingElement<?> getOrCreateDirectory(CompositePackagingElement<?> root, String path) {
    CompositePackagingElement<?> parent = root;
    for (String name : path.split("/")) {
      if (name.isEmpty()) continue;
      CompositePackagingElement<?> found = null;
      for (PackagingElement<?> child : parent.getChildren()) {
        if (child instanceof CompositePackagingElement && name.equals(((CompositePackagingElement<?>)child).getName())) {
          found = (CompositePackagingElement<?>)child;
          break;
        }
      }
      parent = found != null ? found : parent.addOrFindChild(createDirectory(name));
    }
    return parent;
  }

  /** The nodes that put a library's class roots into the output: one node naming the library. */
  public List<? extends PackagingElement<?>> createLibraryElements(Library library) {
    return List.of(new LibraryPackagingElement(library));
  }

  /** A copy of the file at the '/'-separated path of folders (made here) below the node it is added to. */
  public PackagingElement<?> createFileCopyWithParentDirectories(String filePath, String relativeOutputPath, String outputFileName) {
    PackagingElement<?> element = new FileCopyPackagingElement(filePath);
    String[] names = relativeOutputPath.split("/");
    for (int i = names.length - 1; i >= 0; i--) {
      if (names[i].isEmpty()) continue;
      CompositePackagingElement<?> directory = createDirectory(names[i]);
      directory.addOrFindChild(element);
      element = directory;
    }
    return element;
  }
}
