// Stand-in for the IDE host: suggests variable names from a type: its class's short name, lower first (a type with one
// type argument, such as a collection, from its argument's, plural).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public class JavaCodeStyleManager {
  private static final JavaCodeStyleManager ourInstance = new JavaCodeStyleManager();

  public static JavaCodeStyleManager getInstance(Project project) {
    return ourInstance;
  }

  public SuggestedNameInfo suggestVariableName(VariableKind kind, String propertyName, PsiElement expression, PsiType type) {
    return new SuggestedNameInfo(new String[]{name(type)});
  }

  private static String name(PsiType type) {
    if (type instanceof PsiClassType classType && classType.getParameters().length == 1) return name(classType.getParameters()[0]) + "s";
    return StringUtil.decapitalize(StringUtil.getShortName(type.getCanonicalText()));
  }
}
