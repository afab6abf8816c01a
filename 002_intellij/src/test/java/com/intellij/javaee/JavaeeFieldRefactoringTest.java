package com.intellij.javaee;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.helpers.PersistenceMappingsModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.intellij.javaee.ejb.EjbCodeInsightTest.model;
import static com.intellij.javaee.ejb.EjbCodeInsightTest.value;
import static org.junit.jupiter.api.Assertions.*;

/** Find usages and rename of a persistent attribute's field, with its getter and setter, as the host reaches them. */
class JavaeeFieldRefactoringTest {
  @TempDir File dir;
  private Project project;
  private PsiField field;
  private PsiMethod getter, setter;

  private static class Units extends Facet<Object> implements PersistenceFacet {
    private final PersistencePackage myUnit = model(PersistencePackage.class);
    private final PersistenceMappings myMappings;

    Units(Module module, PersistenceMappings mappings) {
      super(new FacetTypeId<>("units"), module, "Units");
      myMappings = mappings;
    }

    public List<? extends PersistencePackage> getPersistenceUnits() {
      return List.of(myUnit);
    }

    public String getDataSourceId(PersistencePackage unit) {
      return null;
    }

    public void setDataSourceId(PersistencePackage unit, String dataSourceId) {
    }

    public PersistenceMappings getAnnotationEntityMappings(PersistencePackage unit) {
      return myMappings;
    }

    public PersistenceMappings getAnnotationEntityMappings() {
      return myMappings;
    }

    public PersistenceMappings getEntityMappings(PersistencePackage unit) {
      return myMappings;
    }
  }

  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "shop.iml").getPath(), "JAVA_MODULE");
    PsiType string = com.intellij.psi.JavaPsiFacade.getInstance(project).getElementFactory().createTypeFromText("java.lang.String", null);
    PsiClass[] customer = new PsiClass[1];
    Map<Object, Object> userData = new HashMap<>();
    field = model(PsiField.class, "getName", "name", "getType", string, "getProject", project,
                  "getContainingClass", (com.intellij.javaee.ejb.EjbCodeInsightTest.Answer)a -> customer[0],
                  "putUserData", (com.intellij.javaee.ejb.EjbCodeInsightTest.Answer)a -> userData.put(a[0], a[1]),
                  "getUserData", (com.intellij.javaee.ejb.EjbCodeInsightTest.Answer)a -> userData.get(a[0]));
    getter = model(PsiMethod.class, "getName", "getName", "getReturnType", string, "hasModifierProperty", false,
                   "getParameterList", model(PsiParameterList.class, "getParameters", new PsiParameter[0]));
    setter = model(PsiMethod.class, "getName", "setName", "getReturnType", PsiType.VOID, "hasModifierProperty", false,
                   "getParameterList", model(PsiParameterList.class, "getParameters", new PsiParameter[]{model(PsiParameter.class, "getType", string)}));
    customer[0] = model(PsiClass.class, "getQualifiedName", "shop.Customer", "getFields", new PsiField[]{field}, "getMethods", new PsiMethod[]{getter, setter});
    PersistentAttribute attribute = model(PersistentAttribute.class, "getName", value("name"), "getPsiMember", field, "getIdentifyingPsiElement", field);
    PersistentEntity entity = model(PersistentEntity.class, "getObjectModelHelper", model(PersistentObjectModelHelper.class, "getAttributes", List.of(attribute)));
    PersistenceMappingsModelHelper helper = model(PersistenceMappingsModelHelper.class, "getPersistentEntities", List.of(entity),
                                                  "getPersistentSuperclasses", List.of(), "getPersistentEmbeddables", List.of());
    FacetManager.getInstance(module).addFacet(new Units(module, model(PersistenceMappings.class, "getModelHelper", helper)));
  }

  @AfterEach
  void stop() {
    Messages.setTestDialog(null);
  }

  @Test
  void usagesOfAnAttributesFieldAreSearchedWithItsAccessorsWhenTheUserSaysSo() {
    FindUsagesHandlerFactory factory = ExtensionPointName.<FindUsagesHandlerFactory>create("com.intellij.findUsagesHandlerFactory").getExtensionList().get(0);
    assertTrue(factory.canFindUsages(field));
    assertFalse(factory.canFindUsages(getter));
    Messages.setTestDialog(message -> Messages.YES);
    FindUsagesHandler handler = factory.createFindUsagesHandler(field, false);
    assertSame(field, handler.getPsiElement());
    assertEquals(List.of(field, getter, setter), List.of(handler.getSecondaryElements()));
    Messages.setTestDialog(message -> Messages.NO);
    assertEquals(List.of(field), List.of(handler.getSecondaryElements()));
  }

  @Test
  void renamingTheFieldRenamesItsAccessors() {
    RenamePsiElementProcessor processor = ExtensionPointName.<RenamePsiElementProcessor>create("com.intellij.renamePsiElementProcessor").getExtensionList().get(0);
    assertTrue(processor.canProcessElement(field));
    assertFalse(processor.isInplaceRenameSupported());
    PsiElement renamed = processor.substituteElementToRename(field, null);
    Map<PsiElement, String> renames = new LinkedHashMap<>();
    processor.prepareRenaming(renamed, "fullName", renames, null);
    assertEquals(Map.of(field, "fullName", getter, "getFullName", setter, "setFullName"), renames);
  }
}
