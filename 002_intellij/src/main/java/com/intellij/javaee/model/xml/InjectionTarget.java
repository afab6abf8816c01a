package com.intellij.javaee.model.xml;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PropertyUtil;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.GenericDomValue;

/**
 * An {@code <injection-target>} of a reference in a descriptor: the class and the member the reference is injected into.
 */
public interface InjectionTarget extends JavaeeDomModelElement {
  GenericDomValue<PsiClass> getInjectionTargetClass();

  /** The field, or the setter of the property, of that name in the target class. */
  @Convert(MemberConverter.class)
  GenericDomValue<PsiMember> getInjectionTargetName();

  class MemberConverter extends Converter<PsiMember> {
    @Override
    public PsiMember fromString(String s, ConvertContext context) {
      InjectionTarget target = context.getInvocationElement().getParentOfType(InjectionTarget.class, true);
      PsiClass psiClass = target == null ? null : target.getInjectionTargetClass().getValue();
      if (psiClass == null) return null;
      PsiField field = psiClass.findFieldByName(s, true);
      return field != null ? field : PropertyUtil.findPropertySetter(psiClass, s, false, true);
    }

    @Override
    public String toString(PsiMember member, ConvertContext context) {
      return member == null ? null : member instanceof PsiField ? member.getName() : StringUtil.decapitalize(member.getName().substring(3));
    }
  }
}
