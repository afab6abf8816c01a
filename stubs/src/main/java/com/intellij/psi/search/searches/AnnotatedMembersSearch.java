// Stand-in for the IDE host: finds the members of the project's classes (the classes, their fields and methods) that
// carry an annotation.
package com.intellij.psi.search.searches;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

public class AnnotatedMembersSearch {
  public static Query<PsiMember> search(PsiClass annotationClass, GlobalSearchScope scope) {
    return () -> {
      List<PsiMember> result = new ArrayList<>();
      for (PsiClass aClass : JavaPsiFacade.getInstance(annotationClass.getProject()).getClasses()) {
        List<PsiMember> members = new ArrayList<>(List.of(aClass));
        members.addAll(List.of(aClass.getFields()));
        members.addAll(List.of(aClass.getMethods()));
        for (PsiMember member : members) {
          if (member.findAnnotation(annotationClass.getQualifiedName()) != null) result.add(member);
        }
      }
      return result;
    };
  }
}
