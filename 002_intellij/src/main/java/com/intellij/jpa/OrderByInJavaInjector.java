/*
 * Injects JPQL into the string value of a javax.persistence.OrderBy annotation, so the clause gets
 * query-language support. The pattern is checked against the original element. On a match it fills
 * a ProcessingContext with the enclosing member, which becomes the scope model attached to the
 * host. The string-literal operands of the concatenation are then registered as one injection,
 * each narrowed by getTrimmedRange to skip its quotes and leading blanks.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.injection.ConcatenationAwareInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMember;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OrderByInJavaInjector implements ConcatenationAwareInjector {
  /**
   * Key under which the pattern saves the annotated member while matching; it is read back from
   * the context once accepts succeeds.
   */
  private final static Key<PsiMember> ATTRIBUTE_KEY = Key.create("QlEntity");
  private final static ElementPattern JAVA_PATTERN =
    PsiJavaPatterns.literalExpression().withText(StandardPatterns.string().longerThan(1)).annotationParam("javax.persistence.OrderBy", "value")
      .inside(PsiJavaPatterns.psiMember().save(ATTRIBUTE_KEY));

  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull final PsiElement... operands) {
    final PsiElement host = operands[0];
    final PsiElement element = CompletionUtil.getOriginalOrSelf(host);
    final ProcessingContext matchingContext = new ProcessingContext();
    // Accepting with matchingContext is what fills ATTRIBUTE_KEY; without a match nothing is
    // registered.
    if (JAVA_PATTERN.getCondition().accepts(element, matchingContext)) {
      final List<PsiLanguageInjectionHost> validOperands = validStringLiteralExpressions(operands);
      if (!validOperands.isEmpty()) {
        host.putUserData(QlFile.PERSISTENCE_MODEL_KEY, new JpaScopeModel(matchingContext.get(ATTRIBUTE_KEY)));
        registrar.startInjecting(JpqlLanguage.JPQL);
        for(int i = 0; i < validOperands.size(); i++) {
          final PsiLanguageInjectionHost operand = validOperands.get(i);
          // Only the first place gets the prefix, so the joined fragments read as one full query
          // ending in the annotation text; strip 1 drops the quote at each end.
          registrar.addPlace(i == 0 ? "select o from a b order by " : null, null, operand, getTrimmedRange(operand, 1));
        }
        registrar.doneInjecting();
      }
    }
  }

  /**
   * Keeps, in their original order, only the operands that are literals with a String value,
   * dropping variables, calls and non-string literals.
   */
  private static List<PsiLanguageInjectionHost> validStringLiteralExpressions(final PsiElement... operands) {
    final List<PsiLanguageInjectionHost> validOperands = new ArrayList<PsiLanguageInjectionHost>(operands.length);
    for (PsiElement operand : operands) {
      if (operand instanceof PsiLiteralExpression && ((PsiLiteralExpression)operand).getValue() instanceof String) {
        validOperands.add((PsiLanguageInjectionHost)operand);
      }
    }
    return validOperands;
  }

  /**
   * For a literal made of a quote, a space, id, a space and a quote (length 6) with strip 1,
   * endOffset is 5, the trimmed text id is found at 2, and the range is 2 to 5: leading blanks are
   * skipped but trailing ones stay inside.
   */
  private static TextRange getTrimmedRange(final PsiElement host, final int strip) {
    final int endOffset = host.getTextLength() - strip;
    final String text = host.getText();
    final String trimmed = text.substring(strip, endOffset).trim();
    return new TextRange(text.indexOf(trimmed, strip), endOffset);
  }
}
