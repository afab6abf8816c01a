// Stand-in for the IDE host: walks artifact layouts.
package com.intellij.packaging.impl.artifacts;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.util.Processor;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ArtifactUtil {
  private ArtifactUtil() {
  }

  /** The modules whose output the layouts of the artifacts hold. */
  public static Set<Module> getModulesIncludedInArtifacts(Collection<? extends Artifact> artifacts, Project project) {
    Set<Module> modules = new LinkedHashSet<>();
    for (Artifact artifact : artifacts) {
      // This stub ignores the project and walks without substitutions, so modules packed only
      // inside included artifacts are left out; the IDE's ArtifactUtil resolves with the project's
      // context and follows substitutions.
      processPackagingElements(artifact, null, element -> {
        Module module = element instanceof ModuleOutputPackagingElement ? ((ModuleOutputPackagingElement)element).findModule() : null;
        if (module != null) modules.add(module);
        return true;
      }, null, false);
    }
    return modules;
  }

  /** A file name made of the artifact name: characters other than letters, digits, '.', '-' and '_' become '_'. */
  public static String suggestArtifactFileName(String artifactName) {
    StringBuilder name = new StringBuilder();
    for (char ch : artifactName.toCharArray()) {
      name.append(Character.isLetterOrDigit(ch) || ch == '.' || ch == '-' || ch == '_' ? ch : '_');
    }
    return name.toString();
  }

  public static <E extends PackagingElement<?>> boolean processPackagingElements(Artifact artifact, PackagingElementType<E> type,
                                                                                 Processor<? super E> processor,
                                                                                 PackagingElementResolvingContext context, boolean processSubstitutions) {
    return processPackagingElements(artifact, type, new PackagingElementProcessor<E>() {
      @Override
      public boolean process(E element, PackagingElementPath path) {
        return processor.process(element);
      }
    }, context, processSubstitutions);
  }

  /**
   * Walks the artifact's layout from its root, into folders and archives, and (when asked and the processor agrees) into
   * what included artifacts and libraries stand for; hands the nodes of the type (all nodes when null) to the processor.
   */
  public static <E extends PackagingElement<?>> boolean processPackagingElements(Artifact artifact, PackagingElementType<E> type,
                                                                                 PackagingElementProcessor<? super E> processor,
                                                                                 PackagingElementResolvingContext context, boolean processSubstitutions) {
    return processElementRecursively(artifact.getRootElement(), type, processor, context, processSubstitutions, artifact.getArtifactType(),
                                     PackagingElementPath.EMPTY, new HashSet<>());
  }

  /** The same walk from a layout node (e.g. an artifact root being edited) inside an artifact of the given type. */
  public static <E extends PackagingElement<?>> boolean processPackagingElements(PackagingElement<?> rootElement, PackagingElementType<E> type,
                                                                                 PackagingElementProcessor<? super E> processor,
                                                                                 PackagingElementResolvingContext context, boolean processSubstitutions,
                                                                                 ArtifactType artifactType) {
    return processElementRecursively(rootElement, type, processor, context, processSubstitutions, artifactType, PackagingElementPath.EMPTY,
                                     new HashSet<>());
  }

  /**
   * The source files (or folders) that end up at the '/'-separated path below the layout node: through folders and
   * archives of that name, copied folders and files, and what included artifacts and libraries stand for.
   */
  public static List<VirtualFile> findSourceFilesByOutputPath(CompositePackagingElement<?> parent, String outputPath,
                                                              PackagingElementResolvingContext context, ArtifactType artifactType) {
    List<VirtualFile> result = new ArrayList<>();
    String path = outputPath.startsWith("/") ? outputPath.substring(1) : outputPath;
    collectSourceFiles(parent.getChildren(), path, context, artifactType, result);
    return result;
  }

  private static void collectSourceFiles(List<? extends PackagingElement<?>> elements, String path, PackagingElementResolvingContext context,
                                         ArtifactType artifactType, List<VirtualFile> result) {
    int slash = path.indexOf('/');
    String name = slash < 0 ? path : path.substring(0, slash);
    String rest = slash < 0 ? "" : path.substring(slash + 1);
    for (PackagingElement<?> element : elements) {
      if (element instanceof CompositePackagingElement) {
        if (name.equals(((CompositePackagingElement<?>)element).getName())) {
          collectSourceFiles(((CompositePackagingElement<?>)element).getChildren(), rest, context, artifactType, result);
        }
      }
      else if (element instanceof DirectoryCopyPackagingElement) {
        VirtualFile dir = ((DirectoryCopyPackagingElement)element).findFile();
        VirtualFile file = dir == null ? null : dir.findFileByRelativePath(path);
        if (file != null) result.add(file);
      }
      else if (element instanceof FileCopyPackagingElement) {
        VirtualFile file = ((FileCopyPackagingElement)element).findFile();
        if (file != null && rest.isEmpty() && file.getName().equals(name)) result.add(file);
      }
      else if (element instanceof ComplexPackagingElement) {
        List<? extends PackagingElement<?>> substitution = ((ComplexPackagingElement<?>)element).getSubstitution(context, artifactType);
        if (substitution != null) collectSourceFiles(substitution, path, context, artifactType, result);
      }
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static boolean processElementRecursively(PackagingElement<?> element, PackagingElementType<?> type, PackagingElementProcessor processor,
                                                   PackagingElementResolvingContext context, boolean processSubstitutions,
                                                   ArtifactType artifactType, PackagingElementPath path, Set<PackagingElement<?>> expanding) {
    if (type == null || type.equals(element.getType())) {
      if (!processor.process(element, path)) return false;
    }
    if (element instanceof CompositePackagingElement) {
      PackagingElementPath childPath = path.appendComposite((CompositePackagingElement<?>)element);
      for (PackagingElement<?> child : ((CompositePackagingElement<?>)element).getChildren()) {
        if (!processElementRecursively(child, type, processor, context, processSubstitutions, artifactType, childPath, expanding)) return false;
      }
    }
    else if (element instanceof ComplexPackagingElement && processSubstitutions
             && processor.shouldProcessSubstitution((ComplexPackagingElement<?>)element) && expanding.add(element)) {
      try {
        List<? extends PackagingElement<?>> substitution = ((ComplexPackagingElement<?>)element).getSubstitution(context, artifactType);
        if (substitution != null) {
          for (PackagingElement<?> child : substitution) {
            // The nodes a complex node stands for are handed on with the complex node's own path
            // in this stub, whereas the IDE's ArtifactUtil first extends the path with that
            // complex node.
            if (!processElementRecursively(child, type, processor, context, true, artifactType, path, expanding)) return false;
          }
        }
      }
      finally {
        expanding.remove(element);
      }
    }
    return true;
  }

  /**
   * Hands the elements to the processor one by one, without going into folders or archives; a complex element the
   * processor agrees to expand is replaced by what it stands for (expanded in turn).
   */
  public static boolean processElementsWithSubstitutions(List<? extends PackagingElement<?>> elements, PackagingElementResolvingContext context,
                                                         ArtifactType artifactType, PackagingElementPath parentPath,
                                                         PackagingElementProcessor<PackagingElement<?>> processor) {
    for (PackagingElement<?> element : elements) {
      if (element instanceof ComplexPackagingElement && processor.shouldProcessSubstitution((ComplexPackagingElement<?>)element)) {
        List<? extends PackagingElement<?>> substitution = ((ComplexPackagingElement<?>)element).getSubstitution(context, artifactType);
        if (substitution != null) {
          // As in the walk above, the substituted nodes keep the parent path in this stub; the
          // IDE's ArtifactUtil extends it with the complex node before handing them on.
          if (!processElementsWithSubstitutions(substitution, context, artifactType, parentPath, processor)) return false;
          continue;
        }
      }
      if (!processor.process(element, parentPath)) return false;
    }
    return true;
  }
}
