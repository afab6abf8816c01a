/*
 * Warns when an EAR artifact leaves out libraries its modules need. processEar first walks the
 * artifact's packaging tree with a collector that records the modules and libraries it meets. It
 * then goes through the library dependencies of each distinct module found. A missing-library
 * warning is registered for each library that isIncluded does not find among what the collector
 * gathered.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.ui.ArtifactProblemsHolder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Checks that the libraries the modules packed in an EAR need at run time are packed in the EAR too (in the
 * EAR itself or inside one of its archives).
 */
public class EarArtifactDependenciesChecker {
  private final JavaeeApplicationArtifactType myArtifactType;
  private final ArtifactProblemsHolder myProblemsHolder;

  public EarArtifactDependenciesChecker(@NotNull JavaeeApplicationArtifactType artifactType, @NotNull ArtifactProblemsHolder problemsHolder) {
    myArtifactType = artifactType;
    myProblemsHolder = problemsHolder;
  }

  public void processEar(@NotNull CompositePackagingElement<?> rootElement) {
    LibrariesAndModulesCollector collector = new LibrariesAndModulesCollector(myProblemsHolder.getContext(), myArtifactType, true);
    // The walk must finish before the checks below, since both getUsedModules and isIncluded read
    // what the collector gathered during it.
    ArtifactUtil.processPackagingElements(rootElement, null, collector, myProblemsHolder.getContext(), true, myArtifactType);
    // A module packed in several places comes back in several pairs. The linked set keeps one
    // entry per module in first-seen order, so its warnings are not repeated for each occurrence.
    Set<Module> modules = new LinkedHashSet<Module>();
    for (Pair<Module, List<PackagingElement<?>>> pair : collector.getUsedModules()) {
      modules.add(pair.getFirst());
    }
    for (Module module : modules) {
      for (OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
        // Only library dependencies are checked; module and SDK entries are skipped.
        if (!(entry instanceof LibraryOrderEntry)) continue;
        LibraryOrderEntry libraryEntry = (LibraryOrderEntry)entry;
        // provided libraries come from the server, test ones are never deployed
        if (libraryEntry.getScope() == DependencyScope.PROVIDED || libraryEntry.getScope() == DependencyScope.TEST) continue;
        Library library = libraryEntry.getLibrary();
        // An entry whose library does not resolve returns null and is not reported.
        if (library != null && !isIncluded(library, collector)) {
          // The check runs per module, so a library missing for two modules gives two warnings.
          // For example, library guava needed by module web reads "Library 'guava' required for
          // module 'web' is missing from the artifact".
          myProblemsHolder.registerWarning("Library '" + library.getName() + "' required for module '" + module.getName()
                                           + "' is missing from the artifact", "missing-library");
        }
      }
    }
  }

  /** Packed as a library node, or each of its class roots packed as a file or folder. */
  private static boolean isIncluded(Library library, LibrariesAndModulesCollector collector) {
    if (collector.getIncludedLibraries().contains(library)) return true;
    // For example, a library with class roots a.jar and b.jar counts as included when both jars
    // were packed as files. If one root was not packed or cannot be resolved, the library is
    // missing. A library with no class roots passes this loop and counts as included.
    for (String url : library.getUrls(OrderRootType.CLASSES)) {
      VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
      if (root == null || !collector.getIncludedLibraryFiles().contains(root)) return false;
    }
    return true;
  }
}
