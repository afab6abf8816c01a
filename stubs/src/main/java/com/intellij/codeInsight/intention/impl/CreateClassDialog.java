// Stand-in for the IDE host: the dialog asking for the name and package of a new class; on OK its folder is the
// package's folder under the module's first source root (made when missing).
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.io.File;

public class CreateClassDialog extends DialogWrapper {
  private final Project myProject;
  private final Module myModule;
  private final JTextField myName;
  private final JTextField myPackage;
  private PsiDirectory myTargetDirectory;

  /**
   * This stub ignores kind and classAlreadyExistsCheck, unlike the IDE's dialog, which uses the
   * check to refuse OK when the class already exists in the chosen package.
   */
  public CreateClassDialog(Project project, String title, String targetClassName, String targetPackageName, CreateClassKind kind,
                           boolean classAlreadyExistsCheck, Module defaultModule) {
    super(project, true);
    myProject = project;
    myModule = defaultModule;
    myName = new JTextField(targetClassName);
    myPackage = new JTextField(targetPackageName);
    setTitle(title);
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.add(myName);
    panel.add(myPackage);
    return panel;
  }

  @Override
  protected void doOKAction() {
    VirtualFile[] roots = ModuleRootManager.getInstance(myModule).getSourceRoots();
    if (roots.length > 0) {
      File folder = new File(roots[0].getPath(), myPackage.getText().replace('.', '/'));
      folder.mkdirs();
      myTargetDirectory = PsiManager.getInstance(myProject).findDirectory(LocalFileSystem.getInstance().findFileByIoFile(folder));
    }
    super.doOKAction();
  }

  public PsiDirectory getTargetDirectory() {
    return myTargetDirectory;
  }

  public String getClassName() {
    return myName.getText();
  }
}
