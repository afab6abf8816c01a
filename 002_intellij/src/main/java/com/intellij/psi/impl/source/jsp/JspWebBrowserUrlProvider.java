/*
 * Builds browser URLs for a JSP, JSPX or web-facet HTML file by mapping the file's deployed
 * relative path onto a running Java EE server. getUrls first computes the file's target path
 * inside the web facet's deployment. processServletMappingUrlPatterns and getPath then expand that
 * path through the facet's servlet url-patterns into candidate request paths. Each candidate is
 * turned into a full URL by the first live server process that has a deployment model for the
 * facet. canHandleElement and getOpenInBrowserActionDescription decide which files this provider
 * offers to open.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.browsers.OpenInBrowserRequest;
import com.intellij.ide.browsers.WebBrowserUrlProvider;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.AppServerDeployedFileUrlProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.JspDeploymentManager;
import com.intellij.javaee.model.xml.web.Servlet;
import com.intellij.javaee.model.xml.web.ServletMapping;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;
import com.intellij.lang.jspx.JSPXLanguage;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.Url;
import com.intellij.util.Urls;
import com.intellij.util.containers.ContainerUtilRt;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.xml.util.HtmlUtil;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JspWebBrowserUrlProvider extends WebBrowserUrlProvider implements DumbAware {
  @Override
  @NotNull
  public Collection<Url> getUrls(@NotNull OpenInBrowserRequest request) throws WebBrowserUrlProvider.BrowserException {
    final Project project = request.getProject();
    final VirtualFile file = request.getVirtualFile();
    // Without a web facet there is no deployment to map onto, so the request fails with a
    // user-facing message instead of an empty result.
    WebFacet webFacet = WebUtil.getWebFacet(file, project);
    if (webFacet == null) {
      throw new BrowserException(J2EEBundle.message("browser.web.faced.not.configured"));
    }

    final String dirPath;
    // The target path is computed under a read action because it inspects project model and PSI
    // state; the token is always released in the finally block.
    final AccessToken token = ReadAction.start();
    try {
      dirPath = JspDeploymentManager.getInstance().computeRelativeTargetPath(request.getFile(), webFacet);
    }
    finally {
      token.finish();
    }

    // A null target path means the file is not deployed with the facet, so control falls through
    // to the "no suitable configuration" exception.
    if (dirPath != null) {
      final Set<String> relPaths = processServletMappingUrlPatterns(dirPath, webFacet);
      for (ProcessHandler processHandler : ExecutionManager.getInstance(project).getRunningProcesses()) {
        // Only server processes that have started and are not stopping are considered, and the
        // first one with a deployment model for this facet wins; its URL set is returned even if
        // every path yields no URL.
        if (!processHandler.isProcessTerminated() && !processHandler.isProcessTerminating() && processHandler.isStartNotified() && processHandler instanceof J2EEProcess) {
          final J2EEServerInstance serverInstance = ((J2EEProcess)processHandler).getServerInstance();
          final CommonModel commonModel = serverInstance.getCommonModel();
          final DeploymentModel deploymentModel = DeploymentManagerEx.getInstanceEx(project).getModelForFacet(commonModel, webFacet);
          if (deploymentModel != null) {
            final AppServerDeployedFileUrlProvider deployedFileUrlProvider = commonModel.getIntegration().getDeployedFileUrlProvider();
            Set<Url> urls = new THashSet<>();
            for (String path : relPaths) {
              final String url;
              // Integrations implementing ApplicationServerUrlMapping also receive the facet, so
              // they can resolve the URL per facet; others get only the server, deployment and
              // path.
              if (deployedFileUrlProvider instanceof ApplicationServerUrlMapping) {
                url = ((ApplicationServerUrlMapping)deployedFileUrlProvider).getUrlForDeployedFile(serverInstance, deploymentModel, webFacet, path);
              }
              else {
                url = deployedFileUrlProvider.getUrlForDeployedFile(serverInstance, deploymentModel, path);
              }
              if (url != null) {
                // A URL string that fails to parse is dropped silently rather than aborting the
                // other candidates.
                ContainerUtilRt.addIfNotNull(urls, Urls.parseFromIdea(url));
              }
            }
            return urls;
          }
        }
      }
    }
    throw new BrowserException(J2EEBundle.message("browser.no.suitable.configuration.running"));
  }

  @NotNull
  private static Set<String> processServletMappingUrlPatterns(@NotNull String dirPath, @NotNull WebFacet webFacet) {
    WebApp webApp = webFacet.getRoot();
    if (webApp != null) {
      List<ServletMapping> mappings = webApp.getServletMappings();
      if (!mappings.isEmpty()) {
        Set<String> result = new HashSet<>();
        for (ServletMapping mapping : mappings) {
          // Mappings whose servlet name does not resolve to a declared servlet are ignored, as are
          // url-pattern elements with no value.
          Servlet servlet = mapping.getServletName().getValue();
          if (servlet != null) {
            for (GenericDomValue<String> urlPattern : mapping.getUrlPatterns()) {
              String value = urlPattern.getValue();
              if (value != null) {
                ContainerUtilRt.addIfNotNull(result, getPath(dirPath, value.trim()));
              }
            }
          }
        }

        // When mappings exist but none produce a path, the file's own deployed path is used below.
        if (!result.isEmpty()) {
          return result;
        }
      }
    }
    // With no web.xml root, no mappings, or no usable patterns, the single candidate is the file's
    // own deployed path.
    return Collections.singleton(dirPath);
  }

  @Nullable
  private static String getPath(@NotNull String dirPath, @NotNull String urlPattern) {
    if (urlPattern.startsWith("/")) {
      if (urlPattern.endsWith("/*")) {
        return urlPattern.substring(0, urlPattern.lastIndexOf("/*")) + dirPath;
      }
    }

    // Extension patterns swap the file's last extension: "*.do" with "/pages/a.jsp" gives
    // "/pages/a.do", and a path with no dot just gets ".do" appended.
    if (urlPattern.startsWith("*.")) {
      final String ext = urlPattern.substring(urlPattern.indexOf("*.") + 2);
      // A bare "*." pattern has no extension to substitute, so it yields no candidate.
      if (!StringUtil.isNotEmpty(ext)) {
        return null;
      }

      final int index = dirPath.lastIndexOf('.');
      final String newName = index < 0 ? dirPath : dirPath.substring(0, index);
      return newName + "." + ext;
    }
    // WARNING : do not interpret other cases (aka exact mappings)
    return null;
  }

  public boolean canHandleElement(@NotNull OpenInBrowserRequest request) {
    VirtualFile file = request.getVirtualFile();
    final Language language = request.getFile().getViewProvider().getBaseLanguage();
    // JSP and JSPX files are always accepted; HTML files only when they belong to a web facet,
    // since URL building requires one.
    if (StdLanguages.JSP == language || JSPXLanguage.INSTANCE == language) {
      return true;
    }
    if (HtmlUtil.isHtmlFile(request.getFile())) {
      return WebUtil.getWebFacet(file, request.getProject()) != null;
    }
    return false;
  }

  @Override
  public String getOpenInBrowserActionDescription(@NotNull PsiFile file) {
    FileType type = file.getFileType();
    // Only JSP and JSPX files get a custom action description; null leaves other file types to
    // default handling.
    return type == StdFileTypes.JSP || type == StdFileTypes.JSPX ? J2EEBundle.message("action.open.jsp.file.in.browser.description") : null;
  }
}
