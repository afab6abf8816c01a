// Stand-in for the IDE host: the contents of jar (zip) files as virtual files; a jar's root has the path "<jar path>!/".
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JarFileSystem {
  public static final String JAR_SEPARATOR = "!/";
  private static final JarFileSystem ourInstance = new JarFileSystem();

  public static JarFileSystem getInstance() {
    return ourInstance;
  }

  /** The root inside a local file that is a zip archive, or null when the file is none. */
  public VirtualFile getJarRootForLocalFile(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    File ioFile = new File(file.getPath());
    try (ZipFile ignored = new ZipFile(ioFile)) {
      return new JarEntryFile(ioFile, "");
    }
    catch (IOException e) {
      return null;
    }
  }

  /** The local jar file that holds a file inside a jar; null for a file that is not in a jar. */
  public VirtualFile getVirtualFileForJar(VirtualFile entry) {
    int separator = entry.getPath().indexOf(JAR_SEPARATOR);
    return separator < 0 ? null : LocalFileSystem.getInstance().findFileByPath(entry.getPath().substring(0, separator));
  }

  private static final class JarEntryFile extends VirtualFile {
    private final File myJar;
    /** "" for the root, else the entry name without a trailing '/' */
    private final String myEntry;

    private JarEntryFile(File jar, String entry) {
      myJar = jar;
      myEntry = entry;
    }

    @Override
    public String getName() {
      return myEntry.isEmpty() ? myJar.getName() : myEntry.substring(myEntry.lastIndexOf('/') + 1);
    }

    @Override
    public String getPath() {
      return myJar.getPath().replace(File.separatorChar, '/') + JAR_SEPARATOR + myEntry;
    }

    @Override
    public boolean isDirectory() {
      return myEntry.isEmpty() || !entryNames(myEntry + "/").isEmpty();
    }

    @Override
    public boolean isValid() {
      return myJar.isFile();
    }

    @Override
    public VirtualFile getParent() {
      if (myEntry.isEmpty()) return null;
      int slash = myEntry.lastIndexOf('/');
      return new JarEntryFile(myJar, slash < 0 ? "" : myEntry.substring(0, slash));
    }

    @Override
    public VirtualFile[] getChildren() {
      String prefix = myEntry.isEmpty() ? "" : myEntry + "/";
      Set<String> names = new LinkedHashSet<>();
      for (String name : entryNames(prefix)) {
        String rest = name.substring(prefix.length());
        int slash = rest.indexOf('/');
        String child = slash < 0 ? rest : rest.substring(0, slash);
        if (!child.isEmpty()) names.add(child);
      }
      return names.stream().map(n -> new JarEntryFile(myJar, prefix + n)).toArray(VirtualFile[]::new);
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
      try (ZipFile zip = new ZipFile(myJar)) {
        ZipEntry entry = zip.getEntry(myEntry);
        if (entry == null) throw new IOException("no " + getPath());
        return zip.getInputStream(entry).readAllBytes();
      }
    }

    /**
     * Every call opens the archive again and scans all of its entry names, where the host reads an
     * archive's entries once and keeps them. An archive that cannot be read gives an empty list
     * here, so isDirectory answers false and getChildren is empty for every entry except the root.
     */
    private List<String> entryNames(String prefix) {
      List<String> result = new ArrayList<>();
      try (ZipFile zip = new ZipFile(myJar)) {
        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
          String name = e.nextElement().getName();
          if (name.startsWith(prefix)) result.add(name);
        }
      }
      catch (IOException ignored) {
      }
      return result;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof JarEntryFile && ((JarEntryFile)o).myJar.equals(myJar) && ((JarEntryFile)o).myEntry.equals(myEntry);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myJar, myEntry);
    }
  }
}
