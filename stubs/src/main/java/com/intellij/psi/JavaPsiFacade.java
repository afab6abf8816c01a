// Stand-in for the IDE host: finds Java classes. It does not parse Java: a class is one of the project's that the
// model holds (whoever builds the model adds them), else read from the compiled class of that name on the class path
// (ClsClassImpl); and packages (the folders of that name under the modules' source roots, or a package on the class path).
package com.intellij.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.impl.compiled.ClsClassImpl;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaPsiFacade {
  private static final Map<Project, JavaPsiFacade> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final List<PsiClass> myClasses = new CopyOnWriteArrayList<>();
  private Project myProject;

  public static JavaPsiFacade getInstance(Project project) {
    JavaPsiFacade facade = ourInstances.computeIfAbsent(project, p -> new JavaPsiFacade());
    facade.myProject = project;
    return facade;
  }

  /** What the host's index does when a class appears in the project. */
  public void addClass(PsiClass aClass) {
    myClasses.add(aClass);
  }

  public List<PsiClass> getClasses() {
    return myClasses;
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    PsiClass own = myClasses.stream().filter(c -> qualifiedName.equals(c.getQualifiedName())).findFirst().orElse(null);
    if (own != null) return own;
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    for (String name = qualifiedName; ; name = name.substring(0, name.lastIndexOf('.')) + '$' + name.substring(name.lastIndexOf('.') + 1)) {
      try {
        return new ClsClassImpl(Class.forName(name, false, loader), myProject);
      }
      catch (ClassNotFoundException | LinkageError e) {
        if (name.indexOf('.') < 0) return null;
      }
    }
  }

  public PsiElementFactory getElementFactory() {
    return new PsiElementFactory(this);
  }

  /** The package of that name; null when no source root has its folder. */
  public PsiPackage findPackage(String qualifiedName) {
    List<PsiDirectory> directories = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (String root : ModuleRootManager.getInstance(module).getSourceRootUrls(true)) {
        VirtualFile rootFile = VirtualFileManager.getInstance().findFileByUrl(root);
        VirtualFile directory = rootFile == null ? null : rootFile.findFileByRelativePath(qualifiedName.replace('.', '/'));
        if (directory != null && directory.isDirectory()) directories.add(PsiManager.getInstance(myProject).findDirectory(directory));
      }
    }
    return directories.isEmpty() && !onClassPath(qualifiedName) ? null : new PsiPackage() {
      @Override
      public String getQualifiedName() {
        return qualifiedName;
      }

      @Override
      public PsiDirectory[] getDirectories() {
        return directories.toArray(new PsiDirectory[0]);
      }

      @Override
      public PsiPackage[] getSubPackages() {
        Set<String> names = new LinkedHashSet<>();
        for (PsiDirectory directory : directories) {
          for (VirtualFile child : directory.getVirtualFile().getChildren()) if (child.isDirectory()) names.add(child.getName());
        }
        return names.stream().map(name -> findPackage(qualifiedName + "." + name)).toArray(PsiPackage[]::new);
      }

      @Override
      public Project getProject() {
        return myProject;
      }
    };
  }

  private static boolean onClassPath(String name) {
    return Thread.currentThread().getContextClassLoader().getResource(name.replace('.', '/') + "/") != null ||
           ModuleLayer.boot().modules().stream().flatMap(m -> m.getPackages().stream()).anyMatch(p -> (p + ".").startsWith(name + "."));
  }
}
