// Stand-in for the IDE host: helpers of script models (ranges, statement texts, parameter names).
package com.intellij.database.script;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.Function;

import java.util.List;

public class ScriptModelUtil {
  public static final Function<ScriptModel.ModelIt<?>, String> TO_TEXT = it -> it.text();

  /** Takes the root of a tree that holds no statement of the class: such a text is one statement as a whole. */
  public static <E> Condition<E> wholeFileCondition(SyntaxTraverser<E> s, boolean leavesOnly, Class<?> statementClass) {
    return e -> !s.iterator().hasNext() || e == s.iterator().next() && !s.filter(statementClass::isInstance).iterator().hasNext();
  }

  /** Only the nodes that touch the range. */
  public static <E> SyntaxTraverser<E> inRange(SyntaxTraverser<E> s, TextRange range) {
    return s.regard(e -> {
      TextRange r = s.api.rangeOf(e);
      return r.getStartOffset() <= range.getEndOffset() && range.getStartOffset() <= r.getEndOffset();
    });
  }

  /** The statement's text; the condition is told each of its parameters. */
  public static <E> String statementText(ScriptModel.StatementIt<E> it, ScriptModel.PStorage storage, Condition<? super ScriptModel.ParamIt<E>> paramCondition) {
    String text = it.text();
    for (ScriptModel.ParamIt<E> param = it.parameters(); param.hasNext(); ) {
      paramCondition.value(param.next());
    }
    return text;
  }

  public static Iterable<String> getRelativeSnippet(PsiElement element, SyntaxTraverser.Api<PsiElement> api) {
    return List.of(api.textOf(element.getParent() != null ? element.getParent() : element));
  }

  public static class ParamHelper {
    /** The parameter's id: its name; none for a parameter without one. */
    public static String getParameterId(ScriptModel.ParamIt<?> it, String name, Document document) {
      return name;
    }
  }
}
