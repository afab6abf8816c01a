/*
 * Runs JSP validation as a generic compiler step over exploded WAR artifacts. Targets come either
 * from every project artifact or from the compile scope. They are narrowed to exploded WAR
 * artifacts that have an output path and, when a changed set is known, to changed artifacts. For
 * each target, getItems walks the web roots of every web facet whose resources the artifact
 * packages, collecting JSP and JSPX files as JasperValidatorItem objects inside a read action.
 * processItems then passes the changed items to JasperValidationForArtifactRunner against the
 * artifact's output directory, and reports as processed only the files the runner returns.
 */
package com.intellij.javaee.web.validation;

import com.intellij.compiler.options.ValidationConfiguration;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesElementType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.generic.DummyPersistentState;
import com.intellij.openapi.compiler.generic.GenericCompilerCacheState;
import com.intellij.openapi.compiler.generic.GenericCompilerInstance;
import com.intellij.openapi.compiler.generic.GenericCompilerProcessingItem;
import com.intellij.openapi.compiler.generic.VirtualFileWithDependenciesState;
import com.intellij.openapi.compiler.options.ExcludesConfiguration;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.artifacts.PackagingElementProcessor;
import com.intellij.packaging.impl.compiler.ArtifactBuildTarget;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.packaging.impl.compiler.ArtifactsCompiler;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.jsp.JspFileIndex;

import gnu.trove.THashSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic compiler instance whose targets are artifacts and whose items are JSP files keyed by URL
 * strings, with dependency-aware source state and a dummy output state.
 */
public class JasperArtifactValidatorInstance extends GenericCompilerInstance<ArtifactBuildTarget, JasperValidatorItem, String, VirtualFileWithDependenciesState, DummyPersistentState> {
  private static final Logger LOG = Logger.getInstance("#com.intellij.javaee.web.validation.JasperArtifactValidatorInstance");
  /**
   * JSP-typed files with these extensions are never turned into items, even when they sit under a
   * web root.
   */
  @NonNls private static final Set<String> IGNORED_EXTENSIONS = new THashSet<String>(Arrays.asList("jspf", "tag", "tagx"));
  /**
   * Decides in getSelectedTargets whether validation runs at all, and in unit test mode records
   * each validated path.
   */
  private JasperArtifactValidator myValidator;

  public JasperArtifactValidatorInstance(JasperArtifactValidator validator, CompileContext context) {
    super(context);
    myValidator = validator;
  }

  @NotNull
  public List<ArtifactBuildTarget> getAllTargets() {
    // Passing null for the changed set keeps every exploded WAR artifact with an output path.
    return getTargets(Arrays.asList(ArtifactManager.getInstance(getProject()).getArtifacts()), null);
  }

  @NotNull
  public List<ArtifactBuildTarget> getSelectedTargets() {
    // Unless validation is enabled for this validator or the compile scope forces it, no targets
    // are returned, so nothing is collected or validated.
    if (!ValidationConfiguration.shouldValidate(myValidator, myContext) && !JasperArtifactValidator.isForceValidation(myContext.getCompileScope())) {
      LOG.debug("JSP Validation is disabled");
      return Collections.emptyList();
    }
    // May be null, which getTargets treats as every artifact being changed.
    final Set<Artifact> changedArtifacts = ArtifactsCompiler.getChangedArtifacts(myContext);
    if (LOG.isDebugEnabled() && changedArtifacts != null) {
      LOG.debug(changedArtifacts.size() + " artifacts are changed: " + StringUtil.join(changedArtifacts, StringUtil.createToStringFunction(Artifact.class), ","));
    }
    return getTargets(ArtifactCompileScope.getArtifactsToBuild(getProject(), myContext.getCompileScope(), false), changedArtifacts);
  }

  // Only exploded WAR artifacts with an output path are validated; a null set of changed artifacts means "all".
  private static List<ArtifactBuildTarget> getTargets(Collection<Artifact> artifacts, @Nullable Set<Artifact> changedArtifacts) {
    List<ArtifactBuildTarget> targets = new ArrayList<ArtifactBuildTarget>();
    for (Artifact artifact: artifacts) {
      // For example, an exploded WAR artifact with output path "out/web" in the changed set
      // becomes a target, while one with an empty output path never does.
      if (artifact.getArtifactType().equals(ExplodedWarArtifactType.getInstance()) && !StringUtil.isEmpty(artifact.getOutputPath())
          && (changedArtifacts == null || changedArtifacts.contains(artifact))) {
        targets.add(new ArtifactBuildTarget(artifact));
      }
    }
    return targets;
  }

  /**
   * Obsolete targets get no handling here: their cached item states are passed in and ignored.
   */
  public void processObsoleteTarget(@NotNull String targetId,
                                    @NotNull List<GenericCompilerCacheState<String, VirtualFileWithDependenciesState, DummyPersistentState>> obsoleteItems) {
  }

  @NotNull
  public List<JasperValidatorItem> getItems(@NotNull final ArtifactBuildTarget target) {
    // Fetched once per target and consulted for every JSP found below the web roots.
    final ExcludesConfiguration excludesConfiguration = ValidationConfiguration.getExcludedEntriesConfiguration(getProject());
    final List<JasperValidatorItem> items = new ArrayList<JasperValidatorItem>();
    // VFS, PSI and facet lookups run under a read action, and the items list is filled inside it
    // before being returned.
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      public void run() {
        Artifact artifact = target.getArtifact();
        final PackagingElementResolvingContext resolvingContext = ArtifactManager.getInstance(getProject()).getResolvingContext();
        final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(getProject()).getFileIndex();
        final Set<VirtualFile> filesFromScope = new THashSet<VirtualFile>();
        // JSP and JSPX files of the compile scope; files found under web roots but missing from
        // this set are kept as items but flagged excluded.
        Collections.addAll(filesFromScope, myContext.getCompileScope().getFiles(StdFileTypes.JSP, false));
        Collections.addAll(filesFromScope, myContext.getCompileScope().getFiles(StdFileTypes.JSPX, false));
        ArtifactUtil.processPackagingElements(artifact, JavaeeFacetResourcesElementType.getInstance(), new PackagingElementProcessor<JavaeeFacetResourcesPackagingElement>() {
          public boolean process(@NotNull JavaeeFacetResourcesPackagingElement element, @NotNull PackagingElementPath path) {
            JavaeeFacet facet = element.findFacet(resolvingContext);
            if (facet instanceof WebFacet) {
              for (WebRoot webRoot : ((WebFacet)facet).getWebRoots()) {
                final VirtualFile file = webRoot.getFile();
                if (file != null) {
                  // Deployment path of the web root inside the artifact: the element's packaging
                  // path joined with the web root's relative path, which processFileRecursively
                  // extends per child.
                  String root = DeploymentUtil.appendToPath(path.getPathString(), webRoot.getRelativePath());
                  processFileRecursively(file, root, items, excludesConfiguration, fileIndex, filesFromScope);
                }
              }
            }
            // Returning true keeps the traversal going over the artifact's remaining facet
            // resource elements.
            return true;
          }
        }, resolvingContext, true);

        if (LOG.isDebugEnabled()) {
          LOG.debug("Total " + items.size() + " JSP files:");
          // Logs at most the first 20 collected files.
          for (int i = 0; i < Math.min(items.size(), 20); i++) {
            LOG.debug("  " + items.get(i).getJspFile().getPath());
          }
        }
      }
    });
    return items;
  }

  /**
   * Depth-first walk: each directory recurses into its children, extending the path with "/" and
   * the child name, so a path "/pages" and child "a.jsp" give "/pages/a.jsp". An excluded
   * directory prunes its whole subtree. Only JSP or JSPX files can become items, and any other
   * file is ignored.
   */
  private void processFileRecursively(@NotNull VirtualFile file, String pathFromRoot, List<JasperValidatorItem> items,
                                      ExcludesConfiguration excludesConfiguration, ProjectFileIndex fileIndex, Set<VirtualFile> filesFromScope) {
    if (fileIndex.isExcluded(file)) {
      return;
    }
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) {
        processFileRecursively(child, pathFromRoot + "/" + child.getName(), items, excludesConfiguration, fileIndex, filesFromScope);
      }
    }
    else if (StdFileTypes.JSP.equals(file.getFileType()) || StdFileTypes.JSPX.equals(file.getFileType())) {
      if (IGNORED_EXTENSIONS.contains(file.getExtension())) {
        return;
      }
      // files included into other JSPs are validated as part of their includers
      if (JspFileIndex.getInstance(getProject()).isIncluded(file)) return;
      // Entries in the validation excludes configuration are dropped entirely, unlike out-of-scope
      // files, which stay as items.
      if (excludesConfiguration.isExcluded(file)) return;
      // The PSI file is stored on the item so its source state can later compute dependencies and
      // includes.
      final PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(file);
      // files outside the current compile scope are marked as excluded
      boolean excluded = !filesFromScope.contains(file);
      items.add(new JasperValidatorItem(file, pathFromRoot, psiFile, excluded));
    }
  }

  /**
   * Validates only the changed items of one target, and ignores the obsolete items passed in.
   */
  public void processItems(@NotNull ArtifactBuildTarget target,
                           @NotNull List<GenericCompilerProcessingItem<JasperValidatorItem, VirtualFileWithDependenciesState, DummyPersistentState>> changedItems,
                           @NotNull List<GenericCompilerCacheState<String, VirtualFileWithDependenciesState, DummyPersistentState>> obsoleteItems,
                           @NotNull OutputConsumer<JasperValidatorItem> consumer) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(changedItems.size() + " files will be validated:");
      for (int i = 0; i < Math.min(changedItems.size(), 20); i++) {
        LOG.debug(changedItems.get(i).getItem().getJspFile().getPath());
      }
    }
    final Artifact artifact = target.getArtifact();
    String outputPath = artifact.getOutputPath();
    // getTargets admits only artifacts with a non-empty output path, so a null here means the
    // target did not come through it.
    LOG.assertTrue(outputPath != null, artifact);
    // Maps each JSP file back to its item so files returned by the runner can be reported; if two
    // items share a file, the later one wins.
    Map<VirtualFile, JasperValidatorItem> file2Item = new HashMap<VirtualFile, JasperValidatorItem>();
    List<JasperValidatorItem> toValidate = new ArrayList<JasperValidatorItem>();
    for (GenericCompilerProcessingItem<JasperValidatorItem, VirtualFileWithDependenciesState, DummyPersistentState> processingItem : changedItems) {
      final JasperValidatorItem item = processingItem.getItem();
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        myValidator.addValidatedPath(item.getJspFile().getPath());
      }
      file2Item.put(item.getJspFile(), item);
      toValidate.add(item);
    }

    JasperValidationForArtifactRunner validator = new JasperValidationForArtifactRunner(getProject(), artifact);
    File explodedDir = new File(FileUtil.toSystemDependentName(outputPath));
    // Runs the validator against the exploded output directory and gets back the files it
    // validated, or null.
    final List<VirtualFile> validated = validator.validate(myContext, toValidate, explodedDir);
    // Only items whose files come back from the runner are passed to the consumer; on null, or for
    // files not in the map, no item is reported as processed.
    if (validated != null) {
      for (VirtualFile virtualFile : validated) {
        JasperValidatorItem item = file2Item.get(virtualFile);
        if (item != null) {
          consumer.addProcessedItem(item);
        }
      }
    }
  }

}
