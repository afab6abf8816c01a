/*
 * Hooks web facet support into project services once, from the constructor: it installs the J2EE
 * validator and an after-compile Jasper preparation task, and publishes each module's web roots as
 * logical roots. It then keeps those views current. Web facet events clear the project's web
 * directory caches, and adding or removing a facet also announces a logical roots change. Adding,
 * removing or changing a web application artifact triggers a project roots change. The component
 * lifecycle callbacks do nothing, so all setup happens when the component is constructed.
 */
package com.intellij.j2ee.web;

import com.intellij.facet.ProjectWideFacetAdapter;
import com.intellij.facet.ProjectWideFacetListenersRegistry;
import com.intellij.ide.FrameStateManager;
import com.intellij.javaee.make.J2EECompilerManager;
import com.intellij.javaee.web.WebLogicalRoot;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.artifact.WebArtifactUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.validation.JasperValidationPreparationTask;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactListener;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.psi.impl.source.jsp.WebDirectoryUtil;
import com.intellij.util.Function;
import com.intellij.util.LogicalRootsManager;
import com.intellij.util.NotNullFunction;
import com.intellij.util.NullableFunction;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class WebProjectComponent implements ProjectComponent {
  public WebProjectComponent(final Project project, J2EECompilerManager compilerManager, CompilerManager compilerManager1, FrameStateManager fileDocumentManager,
                               LogicalRootsManager logicalRootsManager, final ProjectWideFacetListenersRegistry registry) {
    // The validator is attached to the general compiler manager before the Jasper task is queued
    // on that same manager.
    compilerManager.setValidator(compilerManager1, fileDocumentManager);
    compilerManager1.addAfterTask(new JasperValidationPreparationTask());

    // Provider for WEB_ROOT_TYPE logical roots: for a module it flattens the web roots of every
    // web facet into one list, in facet order and then root order.
    logicalRootsManager.registerLogicalRootProvider(WebLogicalRoot.WEB_ROOT_TYPE, new NotNullFunction<Module, List<WebLogicalRoot>>() {
      @Override
      @NotNull
      public List<WebLogicalRoot> fun(final Module module) {
        final Collection<WebFacet> webFacets = WebFacet.getInstances(module);
        final List<WebLogicalRoot> webLogicalRoots = ContainerUtil.concat(webFacets, new Function<WebFacet, Collection<? extends WebLogicalRoot>>() {
          public Collection<? extends WebLogicalRoot> fun(final WebFacet webFacet) {
            List<WebRoot> webRoots = webFacet.getWebRoots();
            // mapNotNull drops each web root whose file cannot be resolved, so only roots that
            // exist become logical roots. A module with no web facets yields an empty list.
            return ContainerUtil.mapNotNull(webRoots, new NullableFunction<WebRoot, WebLogicalRoot>() {
              public WebLogicalRoot fun(WebRoot s) {
                final VirtualFile file = s.getFile();
                return file != null ? new WebLogicalRoot(s) : null;
              }
            });
          }
        });

        return webLogicalRoots;
      }
    });

    registry.registerListener(WebFacet.ID, new ProjectWideFacetAdapter<WebFacet>() {
      public void facetAdded(final WebFacet facet) {
        // Every facet event clears the cached web directory structure, because it is derived from
        // facet web roots.
        WebDirectoryUtil.getWebDirectoryUtil(project).clearWebDirectoryCaches();
        project.getMessageBus().syncPublisher(LogicalRootsManager.LOGICAL_ROOTS).logicalRootsChanged();
      }

      // A configuration change only invalidates caches and publishes no logical roots event.
      public void facetConfigurationChanged(final WebFacet facet) {
        WebDirectoryUtil.getWebDirectoryUtil(project).clearWebDirectoryCaches();
      }

      public void facetRemoved(final WebFacet facet) {
        WebDirectoryUtil.getWebDirectoryUtil(project).clearWebDirectoryCaches();
        project.getMessageBus().syncPublisher(LogicalRootsManager.LOGICAL_ROOTS).logicalRootsChanged();
      }
    });
    // The connection is never disconnected here, so it stays subscribed for the project's message
    // bus lifetime.
    project.getMessageBus().connect().subscribe(ArtifactManager.TOPIC, new ArtifactListener() {
      public void artifactAdded(@NotNull Artifact artifact) {
        onArtifactChanged(project, artifact);
      }

      public void artifactRemoved(@NotNull Artifact artifact) {
        onArtifactChanged(project, artifact);
      }

      public void artifactChanged(@NotNull Artifact artifact, @NotNull String oldName) {
        onArtifactChanged(project, artifact);
      }
    });
  }

  /**
   * Shared handler for all three artifact events; artifacts whose type is not a web application
   * are ignored.
   */
  private static void onArtifactChanged(Project project, Artifact artifact) {
    if (WebArtifactUtil.getInstance().isWebApplication(artifact.getArtifactType())) {
      ProjectRootManagerEx.getInstanceEx(project).makeRootsChange(EmptyRunnable.INSTANCE, false, true);
    }
  }

  public void initComponent() {
  }

  public void disposeComponent() {
  }

  @NonNls
  @NotNull
  public String getComponentName() {
    return "WebProjectComponent";
  }

  public void projectOpened() {
  }

  public void projectClosed() {
  }
}
