// Stand-in for the IDE host: makes Java types from their text ("int", "java.util.List<a.B>").
package com.intellij.psi;

import java.util.ArrayList;
import java.util.List;

public final class PsiElementFactory {
  private static final List<String> PRIMITIVES = List.of("boolean", "byte", "short", "char", "int", "long", "float", "double", "void");
  private final JavaPsiFacade myFacade;

  PsiElementFactory(JavaPsiFacade facade) {
    myFacade = facade;
  }

  public PsiType createTypeFromText(String text, PsiElement context) {
    text = text.trim();
    if (PRIMITIVES.contains(text)) return new PsiPrimitiveType(text);
    int open = text.indexOf('<');
    String name = open < 0 ? text : text.substring(0, open).trim();
    List<PsiType> parameters = new ArrayList<>();
    if (open >= 0) {
      int depth = 0, start = open + 1;
      for (int i = start; i < text.lastIndexOf('>'); i++) {
        char c = text.charAt(i);
        if (c == '<') depth++;
        else if (c == '>') depth--;
        else if (c == ',' && depth == 0) {
          parameters.add(createTypeFromText(text.substring(start, i), context));
          start = i + 1;
        }
      }
      parameters.add(createTypeFromText(text.substring(start, text.lastIndexOf('>')), context));
    }
    return new PsiClassType(name, myFacade.findClass(name, null), parameters.toArray(new PsiType[0]));
  }

  /** Type parameters are not modelled here: the raw substitutor is the empty one. */
  public PsiSubstitutor createRawSubstitutor(PsiClass aClass) {
    return PsiSubstitutor.EMPTY;
  }

  public PsiClassType createType(PsiClass aClass, PsiSubstitutor substitutor) {
    return createType(aClass);
  }

  /** A field made in memory, to be added to a class. */
  public PsiField createField(String name, PsiType type) {
    return new com.intellij.psi.impl.light.LightFieldBuilder(name, type);
  }

  public PsiClassType createType(PsiClass aClass) {
    return new PsiClassType(aClass.getQualifiedName(), aClass, new PsiType[0]);
  }

  public PsiTypeElement createTypeElement(PsiType type) {
    return () -> type;
  }

  public PsiType createType(PsiJavaCodeReferenceElement reference) {
    return createTypeFromText(reference.getQualifiedName(), reference);
  }
}
