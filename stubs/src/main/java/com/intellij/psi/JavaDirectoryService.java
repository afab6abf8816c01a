// Stand-in for the IDE host: Java packages and classes of source folders. The package of a folder is its path under the
// module's source root; a class is made from a J2EE file template (${NAME}, ${PACKAGE_NAME} and the given properties
// replaced; a plain class without one) and known by its names and file only (LightPsiClass).
package com.intellij.psi;

import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.IncorrectOperationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class JavaDirectoryService {
  private static final JavaDirectoryService ourInstance = new JavaDirectoryService();
  /** The templates' package statement, written only for a named package. */
  private static final String PACKAGE_LINE = "#if (${PACKAGE_NAME} && ${PACKAGE_NAME} != \"\")package ${PACKAGE_NAME};#end";

  public static JavaDirectoryService getInstance() {
    return ourInstance;
  }

  public PsiPackage getPackage(PsiDirectory directory) {
    Module module = ModuleUtil.findModuleForPsiElement(directory);
    if (module == null) return null;
    for (String url : ModuleRootManager.getInstance(module).getSourceRootUrls(true)) {
      VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
      if (root != null && VfsUtilCore.isAncestor(root, directory.getVirtualFile(), false)) {
        String name = root.equals(directory.getVirtualFile()) ? "" : VfsUtilCore.getRelativePath(directory.getVirtualFile(), root, '.');
        return () -> name;
      }
    }
    return null;
  }

  /** A public class with an empty body. */
  public PsiClass createClass(PsiDirectory directory, String name) {
    return createClass(directory, name, PACKAGE_LINE + "\n\npublic class ${NAME} {\n}\n", Map.of());
  }

  public PsiClass createClass(PsiDirectory directory, String name, String templateName, boolean askForUndefinedVariables,
                              Map<String, String> properties) {
    return createClass(directory, name, FileTemplateManager.getInstance(directory.getProject()).getJ2eeTemplate(templateName).getText(), properties);
  }

  private PsiClass createClass(PsiDirectory directory, String name, String template, Map<String, String> properties) {
    PsiPackage aPackage = getPackage(directory);
    String packageName = aPackage == null ? "" : aPackage.getQualifiedName();
    String text = template
      .replace(PACKAGE_LINE, packageName.isEmpty() ? "" : "package " + packageName + ";").replace("${NAME}", name).replace("${PACKAGE_NAME}", packageName);
    for (Map.Entry<String, String> property : properties.entrySet()) text = text.replace("${" + property.getKey() + "}", property.getValue());
    File file = new File(directory.getVirtualFile().getPath(), name + ".java");
    if (file.exists()) throw new IncorrectOperationException("class " + name + " exists");
    try {
      Files.writeString(file.toPath(), text);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    String qualifiedName = packageName.isEmpty() ? name : packageName + "." + name;
    PsiClass aClass = new LightPsiClass(qualifiedName, LocalFileSystem.getInstance().findFileByIoFile(file), directory.getProject());
    JavaPsiFacade.getInstance(directory.getProject()).addClass(aClass);
    return aClass;
  }
}
