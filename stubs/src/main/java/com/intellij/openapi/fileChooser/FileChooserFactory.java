// Stand-in for the IDE host: file choosing and saving dialogs, as Swing file dialogs; a test sets the answer instead.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import javax.swing.JFileChooser;
import java.awt.Component;
import java.io.File;
import java.util.function.Function;

public class FileChooserFactory {
  private static final FileChooserFactory INSTANCE = new FileChooserFactory();
  private static Function<String, File> ourTestAnswer;

  public static FileChooserFactory getInstance() {
    return INSTANCE;
  }

  /** The file the dialogs answer by their suggested name (null: cancelled); null restores the Swing dialogs. */
  public static void setTestAnswer(Function<String, File> answer) {
    ourTestAnswer = answer;
  }

  public FileChooserDialog createFileChooser(FileChooserDescriptor descriptor, Project project, Component parent) {
    return (chooserProject, toSelect) -> {
      File file = answer(null, false);
      VirtualFile chosen = file == null ? null : LocalFileSystem.getInstance().findFileByIoFile(file);
      return chosen == null ? new VirtualFile[0] : new VirtualFile[]{chosen};
    };
  }

  public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Project project) {
    return (baseDir, filename) -> {
      File file = answer(filename, true);
      return file == null ? null : new VirtualFileWrapper(file);
    };
  }

  private static File answer(String filename, boolean save) {
    if (ourTestAnswer != null) return ourTestAnswer.apply(filename);
    JFileChooser chooser = new JFileChooser();
    if (filename != null) chooser.setSelectedFile(new File(filename));
    int option = save ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
    return option == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }
}
