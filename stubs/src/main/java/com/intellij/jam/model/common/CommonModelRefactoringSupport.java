// Stand-in for the IDE host: refactoring of model elements (of type T) read from source members (of type P): maps
// elements to the model element they describe, finds the element's accessors (its field, getter and setter).
package com.intellij.jam.model.common;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommonModelRefactoringSupport<T extends CommonModelElement, P extends PsiElement> {
  private final Class<P> myPsiClass;

  protected CommonModelRefactoringSupport(Class<P> psiClass) {
    myPsiClass = psiClass;
  }

  public abstract T getModelElementFromMetaData(PsiElement element);

  protected abstract FindUsagesHandler createFindUsagesHandler(T element, PsiElement originalElement);

  public T getModelElement(PsiElement element) {
    return element == null ? null : getModelElementFromMetaData(element);
  }

  /** The field, getter and setter of the property of the member the element's identifying element navigates to. */
  public Collection<PsiElement> getAccessors(T element) {
    List<PsiElement> result = new ArrayList<>();
    PsiElement identifying = element.getIdentifyingPsiElement();
    if (identifying != null) identifying = identifying.getNavigationElement();
    if (!myPsiClass.isInstance(identifying) || !(identifying instanceof PsiMember)) return result;
    PsiMember member = (PsiMember)identifying;
    String property = member instanceof PsiMethod ? (PropertyUtil.isSimplePropertySetter((PsiMethod)member)
                                                     ? com.intellij.openapi.util.text.StringUtil.decapitalize(member.getName().substring(3))
                                                     : PropertyUtil.getPropertyNameByGetter((PsiMethod)member)) : member.getName();
    PsiClass aClass = member.getContainingClass();
    if (property == null || aClass == null) return result;
    for (PsiField field : aClass.getFields()) {
      if (property.equals(field.getName())) result.add(field);
    }
    PsiMethod getter = PropertyUtil.findPropertyGetter(aClass, property, false, true);
    PsiMethod setter = PropertyUtil.findPropertySetter(aClass, property, false, true);
    if (getter != null) result.add(getter);
    if (setter != null) result.add(setter);
    return result;
  }
}
