package com.intellij.javaee.web.artifact;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.jsp.WebDirectoryElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps paths of a web facet's deployed output ("WEB-INF/web.xml") to the source files that end up there, and back
 * (a project service).
 */
public abstract class WebFacetContextEvaluationService {
  public static WebFacetContextEvaluationService getInstance(Project project) {
    return ServiceManager.getService(project, WebFacetContextEvaluationService.class);
  }

  /** The source files deployed at the path. */
  @NotNull
  public abstract List<VirtualFile> getOutputFiles(@NotNull WebFacet webFacet, @NotNull String relativePathInOutput);

  /** Lists the names deployed in the folder at the path; false when the processor stopped the listing. */
  public abstract boolean processChildren(@NotNull WebFacet webFacet, @NotNull String relativePathInOutput,
                                          @NotNull WebDirectoryElement.WebDirectoryProcessor processor) throws Exception;

  /** Where the source file is deployed, or null when it is under none of the web roots. */
  @Nullable
  public abstract String getRelativeOutputPathForFile(@NotNull WebFacet webFacet, @NotNull VirtualFile file);
}
