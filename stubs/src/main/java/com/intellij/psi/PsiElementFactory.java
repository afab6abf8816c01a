// Stand-in for the IDE host: makes Java types from their text ("int", "java.util.List<a.B>"), and methods from the header of
// their text.
package com.intellij.psi;

import com.intellij.psi.impl.light.LightMethodBuilder;

import java.util.ArrayList;
import java.util.List;

public final class PsiElementFactory {
  private static final List<String> PRIMITIVES = List.of("boolean", "byte", "short", "char", "int", "long", "float", "double", "void");
  private static final List<String> MODIFIERS = List.of("public", "protected", "private", "static", "final", "abstract", "synchronized", "native");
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
      for (String parameter : splitAtTopLevelCommas(text.substring(open + 1, text.lastIndexOf('>')))) {
        parameters.add(createTypeFromText(parameter, context));
      }
    }
    return new PsiClassType(name, myFacade.findClass(name, null), parameters.toArray(new PsiType[0]));
  }

  /** A method from its text: the header's annotations, modifiers, return type, name and parameters; the body is not read. */
  public PsiMethod createMethodFromText(String text, PsiElement context) {
    int open = text.indexOf('('), close = text.indexOf(')', open);
    List<String> words = new ArrayList<>(List.of(text.substring(0, open).trim().split("\\s+")));
    LightMethodBuilder method = new LightMethodBuilder(context.getManager(), words.remove(words.size() - 1));
    for (String word : words) {
      if (word.startsWith("@")) method.addAnnotation(word.substring(1));
      else if (MODIFIERS.contains(word)) method.addModifier(word);
      else method.setMethodReturnType(createTypeFromText(word, context));
    }
    for (String parameter : splitAtTopLevelCommas(text.substring(open + 1, close))) {
      parameter = parameter.trim();
      if (parameter.isEmpty()) continue;
      method.addParameter(parameter.substring(parameter.lastIndexOf(' ') + 1), createTypeFromText(parameter.substring(0, parameter.lastIndexOf(' ')), context));
    }
    return method;
  }

  /** The parts of a list between the commas that stand outside angle brackets ("a.B<c.D,e.F>, int" gives two). */
  private static List<String> splitAtTopLevelCommas(String list) {
    List<String> parts = new ArrayList<>();
    int depth = 0, start = 0;
    for (int i = 0; i < list.length(); i++) {
      char c = list.charAt(i);
      if (c == '<') depth++;
      else if (c == '>') depth--;
      else if (c == ',' && depth == 0) {
        parts.add(list.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(list.substring(start));
    return parts;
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
