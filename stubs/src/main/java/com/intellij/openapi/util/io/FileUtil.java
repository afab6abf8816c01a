// Stand-in for the IDE host: file and path helpers over java.io.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class FileUtil {
  private FileUtil() {
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  public static String getNameWithoutExtension(String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public static String getNameWithoutExtension(File file) {
    return getNameWithoutExtension(file.getName());
  }

  /** Each character other than a letter, digit, '.', '_' or '-' becomes '_'. */
  public static String sanitizeFileName(String name) {
    return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
  }

  /** Copies the file, making the target's parent folders. */
  public static void copy(File from, File to) throws IOException {
    File parent = to.getParentFile();
    if (parent != null) parent.mkdirs();
    // Files.copy without COPY_ATTRIBUTES gives the target a fresh modification time, whereas the
    // host's FileUtil.copy sets the target's timestamp to the source's.
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /** Copies the folder with everything in it. */
  public static void copyDir(File from, File to) throws IOException {
    to.mkdirs();
    File[] children = from.listFiles();
    if (children == null) return;
    for (File child : children) {
      File target = new File(to, child.getName());
      if (child.isDirectory()) copyDir(child, target);
      else copy(child, target);
    }
  }

  /** Deletes the file or folder with everything in it; true when nothing is left. */
  public static boolean createIfDoesntExist(File file) {
    try {
      file.getParentFile().mkdirs();
      return file.createNewFile() || file.isFile();
    }
    catch (IOException e) {
      return false;
    }
  }

  public static boolean delete(File file) {
    File[] children = file.isDirectory() ? file.listFiles() : null;
    if (children != null) {
      for (File child : children) delete(child);
    }
    return file.delete() || !file.exists();
  }

  /** The files under the folder (at any depth) whose names match. */
  public static List<File> findFilesByMask(Pattern pattern, File dir) {
    List<File> result = new ArrayList<>();
    File[] children = dir.listFiles();
    if (children == null) return result;
    for (File child : children) {
      if (child.isDirectory()) result.addAll(findFilesByMask(pattern, child));
      else if (pattern.matcher(child.getName()).matches()) result.add(child);
    }
    return result;
  }

  /**
   * The folder is made in the JVM's default temp folder and renamed afterwards to add the suffix.
   * If the rename fails, the folder comes back without the suffix, whereas the host puts the
   * suffix in the name it creates.
   */
  public static File createTempDirectory(String prefix, String suffix) throws IOException {
    File dir = Files.createTempDirectory(prefix).toFile();
    File result = new File(dir.getParentFile(), dir.getName() + (suffix == null ? "" : suffix));
    if (!dir.renameTo(result)) return dir;
    return result;
  }

  /** Writes the bytes, making the parent folders. */
  public static void writeToFile(File file, String text) throws IOException {
    writeToFile(file, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  public static String loadTextAndClose(java.io.InputStream stream) throws IOException {
    try (stream) {
      return new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
  }

  public static boolean filesEqual(File file1, File file2) {
    return file1 == null ? file2 == null : file2 != null && file1.getAbsoluteFile().toPath().normalize().equals(file2.getAbsoluteFile().toPath().normalize());
  }

  public static void writeToFile(File file, byte[] content) throws IOException {
    File parent = file.getParentFile();
    if (parent != null) parent.mkdirs();
    Files.write(file.toPath(), content);
  }

  public static boolean isAbsolute(String path) {
    return new File(path).isAbsolute();
  }

  /** The file's text in UTF-8. */
  public static String loadFile(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
  }

  /** The path of {@code filePath} relative to the directory {@code basePath}, both written with {@code separator}. */
  public static String getRelativePath(String basePath, String filePath, char separator) {
    String sep = String.valueOf(separator);
    List<String> base = new ArrayList<>(List.of(basePath.split(Pattern.quote(sep))));
    List<String> file = new ArrayList<>(List.of(filePath.split(Pattern.quote(sep))));
    base.removeIf(String::isEmpty);
    file.removeIf(String::isEmpty);
    int common = 0;
    while (common < base.size() && common < file.size() && base.get(common).equals(file.get(common))) common++;
    List<String> result = new ArrayList<>();
    for (int i = common; i < base.size(); i++) result.add("..");
    result.addAll(file.subList(common, file.size()));
    return result.isEmpty() ? "." : String.join(sep, result);
  }
}
