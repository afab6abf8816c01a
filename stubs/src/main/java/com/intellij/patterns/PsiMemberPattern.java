// Stand-in for the IDE host: patterns over class members, by their annotations.
package com.intellij.patterns;

import com.intellij.psi.PsiMember;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;

public class PsiMemberPattern<T extends PsiMember, Self extends PsiMemberPattern<T, Self>> extends ObjectPattern<T, Self> {
  protected PsiMemberPattern(InitialPatternCondition<T> condition) {
    super(condition);
  }

  protected PsiMemberPattern(Class<T> aClass) {
    super(aClass);
  }

  public Self withAnnotation(String qualifiedName) {
    return withAnnotations(qualifiedName);
  }

  /** The member carries one of the annotations. */
  public Self withAnnotations(String... qualifiedNames) {
    return with(new PatternCondition<T>("withAnnotations") {
      @Override
      public boolean accepts(T member, ProcessingContext context) {
        return Arrays.stream(qualifiedNames).anyMatch(name -> member.findAnnotation(name) != null);
      }
    });
  }

  public static class Capture extends PsiMemberPattern<PsiMember, Capture> {
    Capture(Class<? extends PsiMember> aClass) {
      super(PsiMember.class);
      with(new PatternCondition<PsiMember>("instanceOf") {
        @Override
        public boolean accepts(PsiMember member, ProcessingContext context) {
          return aClass.isInstance(member);
        }
      });
    }
  }
}
