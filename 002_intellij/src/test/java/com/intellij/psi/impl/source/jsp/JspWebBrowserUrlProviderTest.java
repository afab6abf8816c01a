/*
 * Checks the two directions between a JSP and its server URLs. The page is packaged into an
 * exploded WAR named shop, and before any server runs the URL provider refuses with an exception
 * and a fixed message. Once a Jetty configuration deploying that artifact is started, the provider
 * turns the page's servlet mappings into URLs, Jetty is polled until it answers one of them, and
 * the local file finder maps a URL under the deployment back to the page. The finally block ends
 * every running process, whether or not the assertions passed.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.browsers.OpenInBrowserRequest;
import com.intellij.ide.browsers.WebBrowserUrlProvider;
import com.intellij.javaee.oss.jetty.JettyHome;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.WebUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.impl.http.LocalFileFinder;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.util.Url;
import com.intellij.util.Urls;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static com.intellij.psi.impl.source.jsp.JspFileIndexTest.page;
import static com.intellij.psi.impl.source.jsp.JspFileIndexTest.webModule;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Opening a JSP in the browser and finding the JSP of a URL, against the real Jetty 9.4 the build unpacks (system
 * property jetty.distribution): a Jetty run configuration deploys the exploded WAR of a web facet and is run as the host
 * runs it.
 */
class JspWebBrowserUrlProviderTest {
  private static final String WEB_XML = "<web-app><servlet><servlet-name>hello</servlet-name><jsp-file>/pages/hello.jsp</jsp-file></servlet>" +
                                        "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>*.do</url-pattern>" +
                                        "<url-pattern>/app/*</url-pattern><url-pattern>/exact</url-pattern></servlet-mapping></web-app>";
  @TempDir File dir;

  @Test
  void theJspOfADeployedExplodedWarOpensAtTheUrlsOfItsServletMappingsOnTheRunningJettyAndItsUrlLeadsBackToIt() throws Exception {
    // The page prints 6 * 7, so a served request answers 42.
    PackagingFixture f = webModule(dir, "pages/hello.jsp", "<%= 6 * 7 %>", "WEB-INF/web.xml", WEB_XML);
    BaseJspFile page = page(f, "pages/hello.jsp");
    Artifact war = f.artifact("shop", ExplodedWarArtifactType.getInstance());
    // The resources of the page's web facet go to the artifact root, so the WAR root mirrors web/
    // and the copy below fills it.
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "/", new JavaeeFacetResourcesPackagingElement(WebUtil.getWebFacet(page)));
    FileUtil.copyDir(new File(dir, "web"), new File(war.getOutputPath())); // the artifact's build
    WebBrowserUrlProvider browser = ExtensionPointName.<WebBrowserUrlProvider>create("com.intellij.webBrowserUrlProvider")
      .findExtension(JspWebBrowserUrlProvider.class);
    // The first registered local file finder is used.
    LocalFileFinder finder = ExtensionPointName.<LocalFileFinder>create("com.intellij.http.localFileFinder").getExtensionList().get(0);
    OpenInBrowserRequest request = new OpenInBrowserRequest(page);
    assertTrue(browser.canHandleElement(request));
    assertEquals("No running server deploys the web facet of the file", assertThrows(WebBrowserUrlProvider.BrowserException.class,
                                                                                      () -> browser.getUrls(request)).getMessage());

    // The run configuration points at a Jetty home under the temporary directory, and
    // getOrCreateModel adds the WAR to its deployments.
    RunnerAndConfigurationSettings settings = JettyHome.runConfiguration(f.project, new File(dir, "jetty"));
    CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    configuration.getDeploymentSettings().getOrCreateModel(war);
    // The configuration runs through the default run executor, as a user's Run action would.
    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
    try {
      // Waits up to 600 steps of 100 ms, one minute, for a process to appear. If none appears, the
      // loop ends and the URL checks that follow fail.
      for (int i = 0; i < 600 && ExecutionManager.getInstance(f.project).getRunningProcesses().length == 0; i++) Thread.sleep(100);
      String server = "http://" + configuration.getHost() + ":" + configuration.getPort();
      // the page at the patterns of its servlet's mappings: the extension swapped, the path below the prefix
      assertEquals(List.of(server + "/shop/app/pages/hello.jsp", server + "/shop/pages/hello.do"),
                   browser.getUrls(request).stream().map(Url::toExternalForm).sorted().toList());
      // The request goes to the .do URL, and the body is trimmed before it is compared.
      assertEquals("42", awaitPage(server + "/shop/pages/hello.do"), "Jetty runs the JSP there");

      // The finder matches the context path shop to the WAR and the rest of the path to the page.
      // A context path that no deployment uses gives null.
      assertEquals(page.getVirtualFile(), finder.findLocalFile(Urls.parseFromIdea(server + "/shop/pages/hello.jsp"), f.project));
      assertNull(finder.findLocalFile(Urls.parseFromIdea(server + "/other/pages/hello.jsp"), f.project));
    }
    finally {
      // Destroys every process still running, so a failed assertion does not leave Jetty behind.
      for (ProcessHandler process : ExecutionManager.getInstance(f.project).getRunningProcesses()) process.destroyProcess();
    }
  }

  /** The page at the URL once Jetty serves it (it scans its webapps folder now and then), else the last HTTP code. */
  private static String awaitPage(String url) throws Exception {
    String page = null;
    // Up to 300 tries, 100 ms apart, which is about 30 seconds.
    for (int i = 0; i < 300; i++) {
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
      try {
        // The body is read only on a 200 response. Any other code is kept, so the caller sees the
        // last one if Jetty never serves the page.
        if (connection.getResponseCode() == 200) return new String(connection.getInputStream().readAllBytes()).trim();
        page = "HTTP " + connection.getResponseCode();
      }
      finally {
        // Each try opens a fresh connection and disconnects it, so no connection carries over
        // between tries.
        connection.disconnect();
      }
      Thread.sleep(100);
    }
    return page;
  }
}
