/*
 * Represents one JSP file as a compile item keyed by its URL, carrying its deployment path, its
 * PSI file and an excluded flag set by the artifact validator instance. Its source state records
 * the file's timestamp together with its forward dependencies and, for JSP files, every
 * transitively included file, so staleness is judged across all of them. The output state is a
 * constant dummy that is always treated as up to date.
 */
package com.intellij.javaee.web.validation;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.generic.CompileItem;
import com.intellij.openapi.compiler.generic.DummyPersistentState;
import com.intellij.openapi.compiler.generic.VirtualFileWithDependenciesState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packageDependencies.DependenciesBuilder;
import com.intellij.packageDependencies.ForwardDependenciesBuilder;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.JspFileIndex;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.JspFile;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JasperValidatorItem extends CompileItem<String, VirtualFileWithDependenciesState, DummyPersistentState>{
  private static final Logger LOG = Logger.getInstance("#com.intellij.javaee.web.validation.JasperValidatorItem");
  private final VirtualFile myJspFile;
  private final String myPathFromRoot;
  private final PsiFile myPsiFile;
  private final boolean myExcluded;

  public JasperValidatorItem(VirtualFile jsp, String pathFromRoot, PsiFile psiFile, boolean excluded) {
    myJspFile = jsp;
    myPathFromRoot = pathFromRoot;
    myPsiFile = psiFile;
    myExcluded = excluded;
  }

  @NotNull
  public String getKey() {
    // The URL is the cache key, so two items for the same file share one cached state.
    return myJspFile.getUrl();
  }

  /**
   * True when the file was found under a web root but lies outside the current compile scope.
   */
  public boolean isExcluded() {
    return myExcluded;
  }

  public String getPathFromRoot() {
    return myPathFromRoot;
  }

  public VirtualFile getJspFile() {
    return myJspFile;
  }

  public boolean isSourceUpToDate(@NotNull final VirtualFileWithDependenciesState virtualFileWithDependenciesState) {
    return virtualFileWithDependenciesState.isUpToDate(myJspFile);
  }

  // The source state covers the JSP itself, its forward dependencies and all transitively included JSP files.
  @NotNull
  public VirtualFileWithDependenciesState computeSourceState() {
    // In unit test mode, the validator records the name of every file whose dependencies get
    // computed.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      JasperArtifactValidator.getInstance(myPsiFile.getProject()).addFileNameWithComputedDependency(myJspFile.getName());
    }
    // The analysis scope holds just this file, so the builder yields only its direct forward
    // dependencies.
    final DependenciesBuilder builder = new ForwardDependenciesBuilder(myPsiFile.getProject(), new AnalysisScope(myPsiFile));
    builder.analyze();
    // This dependency set is extended in place with the included files below.
    Set<PsiFile> dependentFiles = builder.getDependencies().get(myPsiFile);
    final VirtualFileWithDependenciesState state = new VirtualFileWithDependenciesState(myJspFile.getTimeStamp());
    // Only JspFile instances gather includes; the set also holds this file itself, because
    // addIncludedFiles adds the starting file first.
    if (myPsiFile instanceof JspFile) {
      final HashSet<BaseJspFile> included = new HashSet<BaseJspFile>();
      addIncludedFiles((JspFile)myPsiFile, included, JspFileIndex.getInstance(myPsiFile.getProject()));
      dependentFiles.addAll(included);
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("Computed dependencies of " + myJspFile.getPath() + " (" + dependentFiles.size() + "):");
      int max = 20;
      for (PsiFile file : dependentFiles) {
        // Since max is tested before it is decremented, up to 21 entries are logged: values 20
        // down to 0 pass, and -1 breaks.
        if (max-- < 0) break;
        LOG.debug("  " + file);
      }
    }
    for (PsiFile dependentFile : dependentFiles) {
      final VirtualFile virtualFile = dependentFile.getVirtualFile();
      // Dependencies without a backing virtual file cannot be timestamped, so they are skipped.
      if (virtualFile != null) {
        state.addDependency(virtualFile);
      }
    }
    return state;
  }

  private static void addIncludedFiles(final BaseJspFile psiFile, final Set<BaseJspFile> files, JspFileIndex jspFileIndex) {
    // Stops on any file already in the set, which ends recursion on include cycles and avoids
    // revisiting shared includes.
    if (!files.add(psiFile)) return;
    BaseJspFile[] included = jspFileIndex.getIncludedFiles(psiFile);
    for (BaseJspFile jspFile : included) {
      addIncludedFiles(jspFile, files, jspFileIndex);
    }
  }

  public boolean isOutputUpToDate(@NotNull final DummyPersistentState dummyPersistentState) {
    // Validation produces no output to check, so output is always reported as up to date.
    return true;
  }

  @NotNull
  public DummyPersistentState computeOutputState() {
    return DummyPersistentState.INSTANCE;
  }
}
