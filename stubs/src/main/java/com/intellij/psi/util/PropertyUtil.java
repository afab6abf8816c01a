// Stand-in for the IDE host: bean properties of Java members (fields, their getters and setters).
package com.intellij.psi.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;

public class PropertyUtil {
  public static boolean isSimplePropertyGetter(PsiMethod method) {
    return getPropertyNameByGetter(method) != null;
  }

  /** The property a getter (getX, or isX returning boolean, without parameters) reads; null for another method. */
  public static String getPropertyNameByGetter(PsiMethod method) {
    String name = method.getName();
    if (method.isConstructor() || method.getParameterList().getParameters().length > 0) return null;
    String suffix = name.startsWith("get") ? name.substring(3) : name.startsWith("is") && PsiType.BOOLEAN.equals(method.getReturnType()) ? name.substring(2) : "";
    return suffix.isEmpty() || !Character.isUpperCase(suffix.charAt(0)) ? null : StringUtil.decapitalize(suffix);
  }

  /** The property name of a field or a getter; null for another member. */
  public static String getPropertyName(PsiMember member) {
    return member instanceof PsiField ? member.getName() : member instanceof PsiMethod method ? getPropertyNameByGetter(method) : null;
  }

  /** The type of a field, or the return type of a getter. */
  public static PsiType getPropertyType(PsiMember member) {
    return member instanceof PsiField field ? field.getType() : member instanceof PsiMethod method ? method.getReturnType() : null;
  }

  public static PsiMethod findPropertyGetter(PsiClass aClass, String propertyName, boolean isStatic, boolean checkSuperClasses) {
    for (PsiMethod method : aClass.getMethods()) {
      if (propertyName.equals(getPropertyNameByGetter(method)) && method.hasModifierProperty(PsiModifier.STATIC) == isStatic) return method;
    }
    return null;
  }

  /** A setter: setX with one parameter. */
  public static boolean isSimplePropertySetter(PsiMethod method) {
    String name = method.getName();
    return name.length() > 3 && name.startsWith("set") && Character.isUpperCase(name.charAt(3)) && method.getParameterList().getParameters().length == 1;
  }

  public static boolean isSimplePropertyAccessor(PsiMethod method) {
    return isSimplePropertyGetter(method) || isSimplePropertySetter(method);
  }

  public static PsiMethod findPropertySetter(PsiClass aClass, String propertyName, boolean isStatic, boolean checkSuperClasses) {
    for (PsiMethod method : aClass.getMethods()) {
      if (isSimplePropertySetter(method) && propertyName.equals(StringUtil.decapitalize(method.getName().substring(3))) &&
          method.hasModifierProperty(PsiModifier.STATIC) == isStatic) return method;
    }
    return null;
  }
}
