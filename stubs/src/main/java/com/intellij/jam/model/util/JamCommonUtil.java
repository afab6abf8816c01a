// Stand-in for the IDE host: finds the DOM root element of an XML file among the DOM models made so far (DomService),
// else in the file's own model.
package com.intellij.jam.model.util;

import com.intellij.jam.model.common.DefaultCommonModelTarget;
import com.intellij.jam.reflect.JamAnnotationAttributeMeta;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.openapi.module.Module;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JamCommonUtil {
  /** The elements of the container annotation's attribute, then the one of the single annotation on the member. */
  public static <T> List<T> getElementsIncludingSingle(PsiModifierListOwner member, JamAnnotationMeta containerMeta, JamAnnotationAttributeMeta.Collection<T> attributeMeta) {
    List<T> result = new ArrayList<>(attributeMeta.getValue(containerMeta.getAnnotation(member)));
    PsiAnnotation single = attributeMeta.getAnnotationMeta().getAnnotation(member);
    if (single != null) result.add(attributeMeta.create(single));
    return result;
  }

  /** The root of the file's model when it is of the class, else null. */
  public static <T extends DomElement> T getRootElement(PsiFile file, Class<T> domClass, Module module) {
    for (DomFileElement<T> element : DomService.getInstance().getFileElements(domClass, file.getProject(), null)) {
      PsiFile elementFile = element.getFile();
      if (elementFile != null && Objects.equals(elementFile.getVirtualFile(), file.getVirtualFile())) return element.getRootElement();
    }
    DomFileElement<T> element = file instanceof XmlFile xml ? DomManager.getDomManager(file.getProject()).getFileElement(xml, domClass) : null;
    return element == null ? null : element.getRootElement();
  }

  /** The model object a source element stands for; the annotation model is not made here, so there is none. */
  public static boolean isPlainJavaFile(PsiFile file) {
    return file instanceof com.intellij.psi.PsiJavaFile;
  }

  public static boolean isPlainXmlFile(PsiFile file) {
    return file instanceof com.intellij.psi.xml.XmlFile;
  }

  /** The descriptor tag of the model element; null for one made from annotations alone. */
  public static com.intellij.psi.xml.XmlTag getXmlTag(Object element) {
    DomElement domElement = com.intellij.jam.model.common.CommonModelManager.getInstance().getDomElement(element);
    return domElement == null ? null : domElement.getXmlTag();
  }

  /** The value of an annotation's attribute (a literal's value) when it is of the class; else null. */
  public static <T> T getObjectValue(Object attributeValue, Class<T> valueClass) {
    Object value = attributeValue instanceof com.intellij.psi.PsiLiteral literal ? literal.getValue() : attributeValue;
    return valueClass.isInstance(value) ? valueClass.cast(value) : null;
  }

  /** The value of an annotation's attribute value element (a literal's value); null for another element. */
  public static Object computeMemberValue(com.intellij.psi.PsiElement element) {
    return element instanceof com.intellij.psi.PsiLiteral literal ? literal.getValue() : null;
  }

  /** The class and its superclasses, nearest first; empty for none. */
  public static List<com.intellij.psi.PsiClass> getSuperClassList(com.intellij.psi.PsiClass psiClass) {
    List<com.intellij.psi.PsiClass> result = new ArrayList<>();
    for (com.intellij.psi.PsiClass aClass = psiClass; aClass != null && !result.contains(aClass); aClass = aClass.getSuperClass()) result.add(aClass);
    return result;
  }

  /** The module and the modules that depend on it (modules here depend on none). */
  public static List<Module> getAllDependentModules(Module module) {
    return List.of(module);
  }

  public static Object getModelObject(com.intellij.psi.PsiElement element) {
    return element instanceof PomTargetPsiElement pom && pom.getTarget() instanceof DefaultCommonModelTarget target ? target.element() : null;
  }
}
