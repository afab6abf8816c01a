/*
 * Tests the JSP validation that runs when an exploded WAR artifact is built. setUp creates a web
 * facet whose web root holds one valid and one malformed JSP. It also creates an exploded WAR
 * containing the facet's resources, copies of both pages in that artifact's output directory, and
 * a project SDK at the running JVM's home. validatedScope gives a scope for that artifact with
 * validation forced on. The tests then either run a whole make and count errors, or call the
 * preparation task and the validator directly to see which files are checked and where errors
 * land.
 */
package com.intellij.javaee.web.validation;

import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.generic.GenericCompilerProcessingItem;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.impl.compiler.ArtifactBuildTarget;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.packaging.impl.elements.ProductionModuleOutputPackagingElement;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.util.descriptors.ConfigFileMetaData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JasperValidationTest {
  /**
   * GOOD is a page directive followed by an expression. BAD leaves a page directive unclosed on
   * its third line, which is where its error is expected.
   */
  private static final String GOOD = "<%@ page contentType=\"text/html\" %>\n<html><body><%= 1 + 1 %></body></html>\n";
  private static final String BAD = "<html>\n<body>\n<%@ page import=\"java.util.List\"\n</body></html>\n";
  @TempDir File dir;
  private PackagingFixture f;
  private Artifact war;
  private WebFacet web;

  /** A project with the JDK running the tests, a web facet's exploded WAR whose output holds a good and a bad JSP. */
  @BeforeEach
  void setUp() throws Exception {
    // Set before the fixture is created, so the host's system directory lies inside this test's
    // temporary directory.
    System.setProperty("idea.system.path", new File(dir, "system").getPath());
    f = new PackagingFixture(dir);
    web = f.webFacet(f.module("shop"));
    web.addWebRoot(f.url("web"), "/");
    f.file("web/good.jsp", GOOD);
    f.file("web/pages/bad.jsp", BAD);
    war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "/", new JavaeeFacetResourcesPackagingElement(web));
    // the artifact's build has written its output
    f.file("out/artifacts/shop:war exploded/good.jsp", GOOD);
    f.file("out/artifacts/shop:war exploded/pages/bad.jsp", BAD);
    // The Sdk answers only name, home path and type; its home is the JDK running the tests.
    ProjectRootManager.getInstance(f.project).setProjectSdk(new Sdk() {
      public String getName() { return "JDK"; }
      public String getHomePath() { return System.getProperty("java.home"); }
      public SdkTypeId getSdkType() { return JavaSdk.getInstance(); }
    });
  }

  @Test
  void aMakeValidatesTheWarsJspsAfterCompiling() throws Exception {
    // The first make reports one error, from pages/bad.jsp. Once the output copy is overwritten
    // with GOOD, a second make reports none, although the web root still holds BAD, so validation
    // reads the artifact's output.
    assertEquals(1, make());
    f.file("out/artifacts/shop:war exploded/pages/bad.jsp", GOOD);
    assertEquals(0, make());
  }

  @Test
  void theVersionOfWebXmlChoosesTheJasperVersion() throws Exception {
    // Adding the module's production output under WEB-INF/classes and registering a version 2.4
    // web.xml gives the preparation task what it reads to choose a Jasper version.
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "WEB-INF/classes",
      new ProductionModuleOutputPackagingElement(ModulePointerManager.getInstance(f.project).create(web.getModule())));
    f.file("web/WEB-INF/web.xml", "<web-app version=\"2.4\"/>");
    web.getDescriptorsContainer().getConfiguration().addConfigFile(new ConfigFileMetaData("web.xml", "web.xml", "WEB-INF"), f.url("web/WEB-INF/web.xml"));
    CompileScope scope = validatedScope();
    new JasperValidationPreparationTask().execute(new CompileContext(f.project, scope));
    // The preparation task leaves its choice in the scope's user data; web.xml version 2.4 leads
    // to Jasper "2.0".
    assertEquals("2.0", scope.getUserData(JasperValidationPreparationTask.JASPER_VERSION_KEY));
  }

  private int make() {
    // The callback stores the error count in a one-element array because a lambda cannot assign a
    // local. The value stays -1 if the callback has not run by the time make returns.
    int[] errors = {-1};
    CompilerManager.getInstance(f.project).make(validatedScope(), (aborted, errorCount, warnings, context) -> errors[0] = errorCount);
    return errors[0];
  }

  /** The WAR's build, forced to validate (validation is off in the settings). */
  private CompileScope validatedScope() {
    CompileScope scope = ArtifactCompileScope.createArtifactsScope(f.project, List.of(war));
    // The flag lives in the scope, so every compile context created from this scope carries it.
    scope.putUserData(JasperArtifactValidator.FORCE_VALIDATION_KEY, true);
    return scope;
  }

  @Test
  void jspErrorsOfTheExplodedWarAreReportedOnTheirFiles() throws Exception {
    List<String> errors = new ArrayList<>();
    // addMessage is overridden to record each message as category, url:line and text, which the
    // last assertions check.
    CompileContext context = new CompileContext(f.project, validatedScope()) {
      @Override
      public void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum) {
        errors.add(category + " " + url + ":" + lineNum + " " + message);
      }
    };
    // The preparation task runs on this context before the validator instance is created from the
    // same context.
    assertTrue(new JasperValidationPreparationTask().execute(context));
    JasperArtifactValidatorInstance validator = JasperArtifactValidator.getInstance(f.project).createInstance(context);
    List<String> validated = new ArrayList<>();
    // Each selected target is processed the way a build would: its items are wrapped as processing
    // items, then passed to processItems with no removed items. The path of every validated item
    // is collected.
    for (ArtifactBuildTarget target : validator.getSelectedTargets()) {
      List<GenericCompilerProcessingItem<JasperValidatorItem, ?, ?>> items = new ArrayList<>();
      validator.getItems(target).forEach(item -> items.add(new GenericCompilerProcessingItem<>(item)));
      // The raw List cast lets the wildcard-typed processing items through where processItems
      // expects its own item type.
      validator.processItems(target, (List)items, List.of(), item -> validated.add(item.getPathFromRoot()));
    }
    // Both pages are validated, in this order, named by their path from the artifact root.
    assertEquals(List.of("/good.jsp", "/pages/bad.jsp"), validated);
    assertEquals(1, errors.size(), errors.toString());
    assertTrue(errors.get(0).startsWith("ERROR " + f.url("web/pages/bad.jsp") + ":3 "), errors.get(0));
  }
}
