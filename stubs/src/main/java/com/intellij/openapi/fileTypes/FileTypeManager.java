// Stand-in for the IDE host: the file type of a file name, by extension (htm and html are HTML, tld and xsd are XML, jspf and tag are JSP, else a
// registered file type's default extension); others are plain text.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.io.FileUtilRt;

import java.util.Locale;

public class FileTypeManager {
  private static final FileTypeManager ourInstance = new FileTypeManager();
  private static final FileType[] KNOWN = {StdFileTypes.JAVA, StdFileTypes.HTML, StdFileTypes.XHTML, StdFileTypes.JSP, StdFileTypes.JSPX, StdFileTypes.XML};

  public static FileTypeManager getInstance() {
    return ourInstance;
  }

  /** Whether files of that name are left out of the project (version-control folders, editor backups). */
  public boolean isFileIgnored(String name) {
    return name.equals(".git") || name.equals(".svn") || name.equals(".hg") || name.equals("CVS") || name.equals(".DS_Store") || name.endsWith("~");
  }

  public FileType getFileTypeByFileName(String fileName) {
    String extension = FileUtilRt.getExtension(fileName).toLowerCase(Locale.ROOT);
    if (extension.equals("htm")) return StdFileTypes.HTML;
    if (extension.equals("tld") || extension.equals("xsd")) return StdFileTypes.XML;
    if (extension.equals("jspf") || extension.equals("tag")) return StdFileTypes.JSP;
    for (FileType type : KNOWN) {
      if (type.getDefaultExtension().equals(extension)) return type;
    }
    for (FileType type : ExtensionPointName.<FileType>create("com.intellij.fileType").getExtensionList()) {
      if (type.getDefaultExtension().equals(extension)) return type;
    }
    return StdFileTypes.PLAIN_TEXT;
  }
}
