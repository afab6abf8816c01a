// Stand-in for the IDE host: where a module's classes are compiled to (the output folder set for it; none unless set).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Map;
import java.util.WeakHashMap;

public class CompilerModuleExtension {
  private static final Map<Module, CompilerModuleExtension> ourInstances = new WeakHashMap<>();
  private String myOutputUrl;

  public static synchronized CompilerModuleExtension getInstance(Module module) {
    return ourInstances.computeIfAbsent(module, m -> new CompilerModuleExtension());
  }

  public void setCompilerOutputPath(String url) {
    myOutputUrl = url;
  }

  public VirtualFile getCompilerOutputPath() {
    return myOutputUrl == null ? null : VirtualFileManager.getInstance().findFileByUrl(myOutputUrl);
  }
}
