package com.intellij.javaee.web.validation;

import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.compiler.CompileContext;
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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JasperValidationTest {
  @TempDir File dir;

  @Test
  void jspErrorsOfTheExplodedWarAreReportedOnTheirFiles() throws Exception {
    System.setProperty("idea.system.path", new File(dir, "system").getPath());
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet web = f.webFacet(f.module("shop"));
    web.addWebRoot(f.url("web"), "/");
    String good = "<%@ page contentType=\"text/html\" %>\n<html><body><%= 1 + 1 %></body></html>\n";
    String bad = "<html>\n<body>\n<%@ page import=\"java.util.List\"\n</body></html>\n";
    f.file("web/good.jsp", good);
    f.file("web/pages/bad.jsp", bad);
    Artifact war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "/", new JavaeeFacetResourcesPackagingElement(web));
    // the artifact's build has written its output
    f.file("out/artifacts/shop:war exploded/good.jsp", good);
    f.file("out/artifacts/shop:war exploded/pages/bad.jsp", bad);
    ProjectRootManager.getInstance(f.project).setProjectSdk(new Sdk() {
      public String getName() { return "JDK"; }
      public String getHomePath() { return System.getProperty("java.home"); }
      public SdkTypeId getSdkType() { return JavaSdk.getInstance(); }
    });

    List<String> errors = new ArrayList<>();
    CompileContext context = new CompileContext(f.project, ArtifactCompileScope.createArtifactsScope(f.project, List.of(war))) {
      @Override
      public void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum) {
        errors.add(category + " " + url + ":" + lineNum + " " + message);
      }
    };
    assertTrue(new JasperValidationPreparationTask().execute(context));
    JasperArtifactValidatorInstance validator = JasperArtifactValidator.getInstance(f.project).createInstance(context);
    List<String> validated = new ArrayList<>();
    for (ArtifactBuildTarget target : validator.getSelectedTargets()) {
      List<GenericCompilerProcessingItem<JasperValidatorItem, ?, ?>> items = new ArrayList<>();
      validator.getItems(target).forEach(item -> items.add(new GenericCompilerProcessingItem<>(item)));
      validator.processItems(target, (List)items, List.of(), item -> validated.add(item.getPathFromRoot()));
    }
    assertEquals(List.of("/good.jsp", "/pages/bad.jsp"), validated);
    assertEquals(1, errors.size(), errors.toString());
    assertTrue(errors.get(0).startsWith("ERROR " + f.url("web/pages/bad.jsp") + ":3 "), errors.get(0));
  }
}
