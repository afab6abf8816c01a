// Stand-in for the IDE host: finds the files of a project by name; here by walking the project's folder.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public final class FilenameIndex {
  private FilenameIndex() {
  }

  /**
   * Walks everything under the base folder, excluded folders included, unlike the IntelliJ index,
   * which covers only indexed content.
   */
  public static Collection<VirtualFile> getAllFilesByExt(Project project, String extension) {
    Path base = Path.of(project.getBasePath());
    if (!Files.isDirectory(base)) return List.of();
    try (Stream<Path> files = Files.walk(base)) {
      return files.filter(file -> Files.isRegularFile(file) && file.getFileName().toString().endsWith("." + extension))
        .map(file -> LocalFileSystem.getInstance().findFileByIoFile(file.toFile())).toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
