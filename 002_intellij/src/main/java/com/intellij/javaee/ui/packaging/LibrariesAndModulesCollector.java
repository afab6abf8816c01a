/*
 * Walks an artifact's packaging tree and records which libraries, library files and module outputs
 * it places, for callers to read through the three getters afterwards. The traversal calls process
 * for each element, and processClassesElement sorts it into one of the collections. When jar
 * processing is on, the children of archive elements are walked as well, with substitutions, so
 * their content counts too. shouldProcessSubstitution keeps library elements unexpanded so they
 * arrive as whole libraries. Nothing clears the collections, so results from every call pile up in
 * one instance.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArchivePackagingElement;
import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.impl.elements.LibraryPackagingElement;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class LibrariesAndModulesCollector extends PackagingElementProcessor<PackagingElement<?>> {
  /**
   * Filled from library elements that resolve to a Library.
   */
  private final Set<Library> myIncludedLibraries = new THashSet<Library>();
  /**
   * Holds library roots of copied files, jar roots found in copied directories, or the directories
   * themselves when jar processing is off.
   */
  private final Set<VirtualFile> myIncludedLibraryFiles = new THashSet<VirtualFile>();
  /**
   * Each entry pairs a resolved module with the element path to its module output element,
   * reversed, with that element appended last.
   */
  private final List<Pair<Module, List<PackagingElement<?>>>> myUsedModules = new ArrayList<Pair<Module, List<PackagingElement<?>>>>();
  private final PackagingElementResolvingContext myContext;
  private final ArtifactType myArtifactType;
  private final boolean myProcessJars;

  public LibrariesAndModulesCollector(PackagingElementResolvingContext context, ArtifactType artifactType, boolean processJars) {
    myContext = context;
    myArtifactType = artifactType;
    myProcessJars = processJars;
  }

  public boolean process(@NotNull PackagingElement<?> element, @NotNull PackagingElementPath path) {
    processClassesElement(element, path);
    // Archives get the extra walk over their children only when jar processing is on; otherwise
    // only the archive element itself is classified.
    if (element instanceof ArchivePackagingElement && myProcessJars) {
      final ArchivePackagingElement archiveElement = (ArchivePackagingElement)element;
      // The archive is appended to the child path so that module entries found inside it carry the
      // archive in their recorded path.
      final PackagingElementPath childPath = path.appendComposite(archiveElement);
      // The inner processor only classifies elements; it does not repeat the archive handling.
      ArtifactUtil.processElementsWithSubstitutions(archiveElement.getChildren(), myContext, myArtifactType, childPath,
                                                    new PackagingElementProcessor<PackagingElement<?>>() {
                                                      public boolean process(@NotNull PackagingElement<?> element, @NotNull PackagingElementPath path) {
                                                        processClassesElement(element, path);
                                                        return true;
                                                      }
                                                    });
    }
    // Always returning true keeps the traversal from stopping early.
    return true;
  }

  private void processClassesElement(PackagingElement<?> element, PackagingElementPath path) {
    if (element instanceof FileCopyPackagingElement) {
      final FileCopyPackagingElement copyElement = (FileCopyPackagingElement)element;
      // A copied file counts only when getLibraryRoot gives a non-null root.
      ContainerUtil.addIfNotNull(copyElement.getLibraryRoot(), myIncludedLibraryFiles);
    }
    else if (element instanceof DirectoryCopyPackagingElement) {
      final DirectoryCopyPackagingElement dirElement = (DirectoryCopyPackagingElement)element;
      final VirtualFile root = dirElement.findFile();
      if (root != null) {
        // Example: a copied folder lib holding a.jar and notes.txt records only the jar root of
        // a.jar, not lib itself, and no subfolders are searched. With jar processing off, lib
        // itself is recorded.
        if (myProcessJars) {
          for (VirtualFile file : root.getChildren()) {
            final VirtualFile jarFile = JarFileSystem.getInstance().getJarRootForLocalFile(file);
            if (jarFile != null) {
              myIncludedLibraryFiles.add(jarFile);
            }
          }
        }
        else {
          myIncludedLibraryFiles.add(root);
        }
      }
    }
    else if (element instanceof LibraryPackagingElement) {
      // A library element that does not resolve is skipped.
      ContainerUtil.addIfNotNull(((LibraryPackagingElement)element).findLibrary(myContext), myIncludedLibraries);
    }
    else if (element instanceof ModuleOutputPackagingElement) {
      final ModuleOutputPackagingElement moduleOutputElement = (ModuleOutputPackagingElement)element;
      final Module module = moduleOutputElement.findModule(myContext);
      // A module output element whose module cannot be found is skipped.
      if (module != null) {
        // Reversing a copy leaves the list that the path returned untouched.
        final List<PackagingElement<?>> pathElements = new ArrayList<PackagingElement<?>>(path.getAllElements());
        Collections.reverse(pathElements);
        pathElements.add(element);
        myUsedModules.add(Pair.<Module, List<PackagingElement<?>>>create(module, pathElements));
      }
    }
  }

  @Override
  public boolean shouldProcessSubstitution(final ComplexPackagingElement<?> element) {
    // Library elements stay unexpanded, so they are recorded as Library objects rather than as
    // whatever they would be substituted with.
    return !(element instanceof LibraryPackagingElement);
  }

  /**
   * This and the next two getters return the live collections, so a caller's changes alter the
   * collector's results.
   */
  public List<Pair<Module, List<PackagingElement<?>>>> getUsedModules() {
    return myUsedModules;
  }

  public Set<Library> getIncludedLibraries() {
    return myIncludedLibraries;
  }

  public Set<VirtualFile> getIncludedLibraryFiles() {
    return myIncludedLibraryFiles;
  }
}
