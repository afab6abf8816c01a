// Stand-in for the IDE host: a library type that recognises its library by the classes the library holds.
package com.intellij.framework.library;

import com.intellij.openapi.roots.libraries.LibraryType;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

public abstract class DownloadableLibraryType extends LibraryType<LibraryVersionProperties> {
  private final String myLibraryCategoryName;

  protected DownloadableLibraryType(String libraryCategoryName, String libraryTypeId) {
    super(new PersistentLibraryKind<>(libraryTypeId));
    myLibraryCategoryName = libraryCategoryName;
  }

  public String getLibraryCategoryName() {
    return myLibraryCategoryName;
  }

  protected abstract String[] getDetectionClassNames();

  /** The library's properties when one of the class roots (a folder or a jar) holds a detection class, else null. */
  public LibraryVersionProperties detect(List<VirtualFile> classesRoots) {
    for (String className : getDetectionClassNames()) {
      String path = className.replace('.', '/') + ".class";
      for (VirtualFile root : classesRoots) {
        if (root.isDirectory() ? root.findFileByRelativePath(path) != null : jarHolds(root, path)) {
          return new LibraryVersionProperties(null);
        }
      }
    }
    return null;
  }

  private static boolean jarHolds(VirtualFile jar, String path) {
    try (ZipFile zip = new ZipFile(new File(jar.getPath()))) {
      return zip.getEntry(path) != null;
    }
    catch (IOException e) {
      return false;
    }
  }
}
