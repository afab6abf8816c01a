/*
 * Builds an implicit tag library for a tag directory by writing TLD-style XML text that lists the
 * tag files found directly inside the given directories, then parsing that text into an in-memory
 * XML PSI file. The parsed file carries pointers to the directories it was built from, stored as
 * user data. getTagFiles reads those pointers back, so it only returns a list for files produced
 * by getImplicitTagLibForTagDir and null for any other XML file.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.openapi.vfs.pointers.VirtualFilePointerManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagdirSupport {
  @NonNls public static final String TAG_EXTENSION = "tag";
  @NonNls public static final String TAGX_EXTENSION = "tagx";

  @NonNls public static final String WEB_INF = "/WEB-INF/";
  /**
   * Attached only to files built here; getTagFiles treats its absence as "not an implicit tag
   * library".
   */
  private static final Key<VirtualFilePointer[]> DIRECTORIES_KEY = Key.create("TagDirOriginalDirs");

  @Nullable
  public static XmlFile getImplicitTagLibForTagDir(String tagdir, final PsiManager manager, final WebDirectoryElement tagdirElement) {
    // Delegates with the directories that the web directory element maps to.
    return getImplicitTagLibForTagDir(tagdir, manager, tagdirElement.getOriginalVirtualFiles());
  }

  @Nullable
  public static XmlFile getImplicitTagLibForTagDir(final String tagdir, final PsiManager manager, @NotNull final List<VirtualFile> directories) {
    final StringBuilder buf = new StringBuilder();
    // The short name drops the first WEB_INF.length() (9) characters without checking that they
    // match, then turns slashes into dashes. For example "/WEB-INF/tags/util" gives "tags/util"
    // and then "tags-util". A tagdir shorter than 9 characters makes substring throw.
    buf.append("<taglib>\n<tlib-version>1.0</tlib-version>\n<short-name>")
      .append(tagdir.substring(WEB_INF.length()).replace('/', '-'));
    buf.append("</short-name>\n");
    buf.append("<uri>").append("urn:jsptagdir:");
    // The full tagdir string, prefix included, follows the URN scheme to form the URI.
    buf.append(tagdir);
    buf.append("</uri>");

    // Only the direct children of each directory are scanned, not subdirectories. A name that
    // appears in two directories yields two tag-file entries.
    for (final VirtualFile dir : directories) {
      assert dir.isDirectory();
      final VirtualFile[] children = dir.getChildren();

      for (final VirtualFile child : children) {
        final String extension = child.getExtension();

        // Extension comparison is case-sensitive, so only lowercase "tag" and "tagx" match.
        if (TAG_EXTENSION.equals(extension) || TAGX_EXTENSION.equals(extension)) {
          buf.append("  <tag-file>\n");

          buf.append("    <name>");
          buf.append(child.getNameWithoutExtension());
          buf.append("</name>\n");

          buf.append("    <path>");
          buf.append(child.getPresentableUrl());
          buf.append("</path>\n");
          buf.append("  </tag-file>\n");
        }
      }
    }

    buf.append("</taglib>");

    // The ".tld" name decides the file type of the parsed text. If the result is not an XmlFile,
    // no pointers are attached and null is returned.
    final PsiFile file =
      PsiFileFactory.getInstance(manager.getProject()).createFileFromText("__unnamed.tld", buf.toString());

    if (file instanceof XmlFile) {
      file.putUserData(DIRECTORIES_KEY, ContainerUtil.map2Array(directories, VirtualFilePointer.class, new Function<VirtualFile, VirtualFilePointer>() {
        @Override
        public VirtualFilePointer fun(final VirtualFile virtualFile) {
          // One pointer per directory in the given order, created with no listener.
          return VirtualFilePointerManager.getInstance().create(virtualFile, file.getProject(), null);
        }
      }));

      return (XmlFile)file;
    }

    return null;
  }

  @Nullable
  public static List<VirtualFile> getTagFiles(final XmlFile xmlFile) {
    final VirtualFilePointer[] pointers = xmlFile.getUserData(DIRECTORIES_KEY);

    // mapNotNull drops pointers whose file no longer resolves, so the list can be shorter than the
    // directory list or empty.
    return pointers == null ?
           null:
           ContainerUtil.mapNotNull(pointers, new NullableFunction<VirtualFilePointer, VirtualFile>() {
             @Override
             public VirtualFile fun(final VirtualFilePointer virtualFilePointer) {
               return virtualFilePointer.getFile();
             }
           });
  }
}
