/*
 * Maps paths in a web facet's deployed output to files under its web root directories, and maps
 * those files back to output paths. For a facet, it finds the artifacts of web artifact types that
 * contain it, walks each one's packaging tree to collect every web facet included and where its
 * resources land, and pairs each web root with a prefix built from that location and the root's
 * URI. The public lookups compare a normalized request path against these prefixes. Both lists are
 * cached in user data on the artifact and on the facet, and are recomputed when their modification
 * trackers change.
 */
package com.intellij.javaee.web.artifact;

import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesElementType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.psi.jsp.WebDirectoryElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.SmartList;
import com.intellij.util.UriUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebFacetContextEvaluationServiceImpl extends WebFacetContextEvaluationService {
  /**
   * Cache key stored on each Artifact; the value lists every web facet whose resources that
   * artifact packages, with the normalized path where they are placed.
   */
  private static final Key<CachedValue<List<IncludedFacetWithPath>>> INCLUDED_WEB_FACETS_KEY = Key.create("WEB_FACETS_INCLUDED_IN_ARTIFACT");
  /**
   * Cache key stored on each WebFacet; the value lists its web root directories, each paired with
   * the normalized output prefix it is deployed under.
   */
  private static final Key<CachedValue<List<PrefixedVirtualFile>>> WEB_FACET_OUTPUT_FILES_KEY = Key.create("WEB_FACET_OUTPUT_FILES");
  private final Project myProject;

  public WebFacetContextEvaluationServiceImpl(Project project) {
    myProject = project;
  }

  @NotNull
  private List<IncludedFacetWithPath> getIncludedFacets(@NotNull final Artifact artifact) {
    // The CachedValue is created once per artifact and kept in its user data; its value is
    // recomputed after the artifact manager's tracker or the tracker for all Java EE facets
    // changes.
    CachedValue<List<IncludedFacetWithPath>> cachedValue = artifact.getUserData(INCLUDED_WEB_FACETS_KEY);
    if (cachedValue == null) {
      cachedValue = CachedValuesManager.getManager(myProject).createCachedValue(new CachedValueProvider<List<IncludedFacetWithPath>>() {
        public Result<List<IncludedFacetWithPath>> compute() {
          return Result.create(computeIncludedFacets(artifact),
                               ArtifactManager.getInstance(myProject).getModificationTracker(),
                               JavaeeUtil.getAllJavaeeFacetModificationTracker(myProject));
        }
      }, false);
      artifact.putUserData(INCLUDED_WEB_FACETS_KEY, cachedValue);
    }
    return cachedValue.getValue();
  }

  @NotNull
  private List<IncludedFacetWithPath> computeIncludedFacets(@NotNull final Artifact artifact) {
    // Paths are normalized relative to the artifact root: a root location such as "/" becomes "",
    // and "/app" becomes "app/".
    final List<IncludedFacetWithPath> result = new SmartList<IncludedFacetWithPath>();
    final PackagingElementResolvingContext context = ArtifactManager.getInstance(myProject).getResolvingContext();
    final WebArtifactUtil webArtifactUtil = WebArtifactUtil.getInstance();
    final PackagingElementProcessor<JavaeeFacetResourcesPackagingElement> processor = new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
      @Override
      public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element, @NotNull PackagingElementPath path) {
        final JavaeeFacet facet = element.findFacet(context);
        if (facet instanceof WebFacet) {
          // Facet-resource elements whose facet is not a web facet, or cannot be found, add
          // nothing.
          result.add(new IncludedFacetWithPath(((WebFacet)facet), normalizeRelativePath(path.getPathStringFrom("/", artifact.getRootElement()))));
        }
        // Returning true keeps the traversal going, so every matching element in the tree is
        // collected.
        return true;
      }

      // only descend into included artifacts that are web applications
      @Override
      public boolean shouldProcessSubstitution(ComplexPackagingElement<?> element) {
        if (element instanceof ArtifactPackagingElement) {
          final Artifact included = ((ArtifactPackagingElement)element).findArtifact(context);
          if (included != null && !webArtifactUtil.isWebApplication(included.getArtifactType())) {
            return false;
          }
        }
        // Included web artifacts, and complex elements other than artifact references, fall back
        // to the default decision.
        return super.shouldProcessSubstitution(element);
      }
    };
    // Only elements of the Java EE facet resources type are passed to the processor.
    ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(), processor, context, true);
    return result;
  }

  private List<PrefixedVirtualFile> getOutputFiles(@NotNull final WebFacet webFacet) {
    CachedValue<List<PrefixedVirtualFile>> cachedValue = webFacet.getUserData(WEB_FACET_OUTPUT_FILES_KEY);
    if (cachedValue == null) {
      cachedValue = CachedValuesManager.getManager(myProject).createCachedValue(new CachedValueProvider<List<PrefixedVirtualFile>>() {
        public Result<List<PrefixedVirtualFile>> compute() {
          // Unlike the per-artifact list, this one also depends on ProjectRootManager, so changes
          // to project roots invalidate it.
          return Result.create(computeOutputFiles(webFacet),
                               ProjectRootManager.getInstance(myProject),
                               ArtifactManager.getInstance(myProject).getModificationTracker(),
                               JavaeeUtil.getAllJavaeeFacetModificationTracker(myProject));
        }
      }, false);
      webFacet.putUserData(WEB_FACET_OUTPUT_FILES_KEY, cachedValue);
    }
    return cachedValue.getValue();
  }

  private List<PrefixedVirtualFile> computeOutputFiles(@NotNull WebFacet webFacet) {
    final PackagingElementResolvingContext context = ArtifactManager.getInstance(myProject).getResolvingContext();
    final Collection<? extends ArtifactType> webArtifactTypes = WebArtifactUtil.getInstance().getWebArtifactTypes();
    final Collection<Artifact> artifacts = JavaeeArtifactUtil.getInstance().getArtifactsContainingFacet(webFacet, context, webArtifactTypes, false);
    List<PrefixedVirtualFile> result = new ArrayList<PrefixedVirtualFile>();
    for (Artifact artifact : artifacts) {
      // Every web facet packed into each containing artifact is collected, not only the requested
      // one, so lookups also see files that other facets contribute to the same output.
      for (IncludedFacetWithPath includedFacet : getIncludedFacets(artifact)) {
        collectWebRoots(includedFacet, result);
      }
    }

    // When no web artifact contains the facet, its own web roots are used with an empty artifact
    // path, so output paths resolve directly against the facet's roots.
    if (artifacts.isEmpty()) {
      collectWebRoots(new IncludedFacetWithPath(webFacet, ""), result);
    }
    return result;
  }

  private static void collectWebRoots(IncludedFacetWithPath includedFacet, List<PrefixedVirtualFile> result) {
    for (WebRoot root : includedFacet.getWebFacet().getWebRoots()) {
      final VirtualFile file = root.getFile();
      if (file != null) {
        // Both parts end in '/' or are empty, so they join cleanly: artifact path "app/" plus root
        // URI "/WEB-INF" gives "app/WEB-INF/", and URI "/" gives just "app/". Roots whose
        // directory cannot be found are skipped.
        String prefix = includedFacet.getPathInArtifact() + normalizeRelativePath(root.getURI());
        result.add(new PrefixedVirtualFile(file, prefix));
      }
    }
  }

  @Override
  @NotNull
  public List<VirtualFile> getOutputFiles(@NotNull WebFacet webFacet, @NotNull String relativePathInOutput) {
    final List<PrefixedVirtualFile> files = getOutputFiles(webFacet);
    // Trace: "/WEB-INF/web.xml" becomes "WEB-INF/web.xml/"; against prefix "" the remainder is
    // trimmed to "WEB-INF/web.xml" and looked up under that root. Every root that holds a match
    // adds a file, so several may be returned.
    relativePathInOutput = normalizeRelativePath(relativePathInOutput);
    final List<VirtualFile> result = new SmartList<VirtualFile>();
    for (PrefixedVirtualFile prefixedFile : files) {
      String relativePath = getRelativePathIfStartsWith(relativePathInOutput, prefixedFile.getPrefixPath());
      if (relativePath != null) {
        ContainerUtil.addIfNotNull(prefixedFile.getFile().findFileByRelativePath(UriUtil.trimTrailingSlashes(relativePath)), result);
      }
    }
    return result;
  }

  @Override
  public boolean processChildren(@NotNull WebFacet webFacet, @NotNull String relativePathInOutput,
                                 @NotNull WebDirectoryElement.WebDirectoryProcessor processor) throws Exception {
    // Two cases are handled for each root. If the request lies inside the root's prefix, the real
    // children of the matching directory are reported. If the prefix lies deeper than the request,
    // the next segment of the prefix is reported as a directory. The same name can be reported
    // once per root that produces it.
    relativePathInOutput = normalizeRelativePath(relativePathInOutput);
    final List<PrefixedVirtualFile> files = getOutputFiles(webFacet);
    for (PrefixedVirtualFile pair : files) {
      final String prefixPath = pair.getPrefixPath();
      final String relativePath = getRelativePathIfStartsWith(relativePathInOutput, prefixPath);
      if (relativePath != null) {
        final VirtualFile dir = pair.getFile().findFileByRelativePath(UriUtil.trimTrailingSlashes(relativePath));
        if (dir != null) {
          for (VirtualFile child : dir.getChildren()) {
            if (!processor.execute(child.getName(), child.isDirectory())) {
              return false;
            }
          }
        }
      }
      else if (prefixPath.startsWith(relativePathInOutput)) {
        // Trace: request "" and prefix "app/WEB-INF/" give tail "app/WEB-INF/", so "app" is
        // reported as a directory.
        final String prefixTail = prefixPath.substring(relativePathInOutput.length());
        int i = prefixTail.indexOf('/');
        if (i != -1) {
          String name = prefixTail.substring(0, i);
          // A false result from the processor stops the whole walk at once, and the method returns
          // false.
          if (!processor.execute(name, true)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  @Override
  public String getRelativeOutputPathForFile(@NotNull WebFacet webFacet, @NotNull VirtualFile file) {
    // The first root that contains the file wins. The order follows the containing artifacts, then
    // their included facets, then each facet's web roots.
    final List<PrefixedVirtualFile> files = getOutputFiles(webFacet);
    for (PrefixedVirtualFile pair : files) {
      // This is null when the file is not under this root, which moves the search on to the next
      // root.
      final String relativePath = VfsUtilCore.getRelativePath(file, pair.getFile(), '/');
      if (relativePath != null) {
        // Trace: prefix "app/WEB-INF/" and a file at "web.xml" under the root give
        // "app/WEB-INF/web.xml/", trimmed to "app/WEB-INF/web.xml". The method returns null when
        // no root contains the file.
        return UriUtil.trimTrailingSlashes(pair.getPrefixPath() + normalizeRelativePath(relativePath));
      }
    }
    return null;
  }

  @Nullable
  private static String getRelativePathIfStartsWith(@NotNull String path, @NotNull String basePath) {
    // This is a plain string prefix test. Because both sides are normalized with a trailing '/',
    // "app/" matches "app/x/" but not "apple/".
    if (!path.startsWith(basePath)) {
      return null;
    }
    return path.substring(basePath.length());
  }

  /**
   * Examples: "/a/b" becomes "a/b/", "a/" stays unchanged, and both "" and "/" become "". Only one
   * leading slash is removed.
   */
  private static String normalizeRelativePath(@NotNull String path) {
    if (StringUtil.startsWithChar(path, '/')) {
      path = path.substring(1);
    }
    if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
      path = path + "/";
    }
    return path;
  }

  /**
   * Pairs a web facet with the normalized path, empty or ending in '/', where an artifact places
   * its resources.
   */
  private static class IncludedFacetWithPath {
    private final WebFacet myWebFacet;
    private final String myPathInArtifact;

    private IncludedFacetWithPath(@NotNull WebFacet webFacet, @NotNull String pathInArtifact) {
      myWebFacet = webFacet;
      myPathInArtifact = pathInArtifact;
    }

    public WebFacet getWebFacet() {
      return myWebFacet;
    }

    public String getPathInArtifact() {
      return myPathInArtifact;
    }
  }

  /**
   * Pairs a web root directory with the normalized output prefix its contents appear under.
   */
  private static class PrefixedVirtualFile {
    private final VirtualFile myFile;
    private final String myPrefixPath;

    private PrefixedVirtualFile(@NotNull VirtualFile file, @NotNull String prefixPath) {
      myFile = file;
      myPrefixPath = prefixPath;
    }

    public VirtualFile getFile() {
      return myFile;
    }

    public String getPrefixPath() {
      return myPrefixPath;
    }
  }
}
