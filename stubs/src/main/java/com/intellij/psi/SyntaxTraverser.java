// Stand-in for the IDE host: walks a tree from its root, regarding (descending into) the nodes a condition takes and
// giving the nodes a filter takes, in pre-order or leaves only.
package com.intellij.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.TreeTraversal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyntaxTraverser<T> implements Iterable<T> {
  public final Api<T> api;
  private final T myRoot;
  private final Condition<? super T> myRegard, myFilter;
  private final TreeTraversal myTraversal;

  public interface Api<T> {
    List<T> children(T node);

    String textOf(T node);

    TextRange rangeOf(T node);
  }

  private SyntaxTraverser(Api<T> api, T root, Condition<? super T> regard, Condition<? super T> filter, TreeTraversal traversal) {
    this.api = api;
    myRoot = root;
    myRegard = regard;
    myFilter = filter;
    myTraversal = traversal;
  }

  public static SyntaxTraverser<PsiElement> psiTraverser() {
    return new SyntaxTraverser<>(new Api<>() {
      public List<PsiElement> children(PsiElement node) {
        return List.of(node.getChildren());
      }

      public String textOf(PsiElement node) {
        return node.getText();
      }

      public TextRange rangeOf(PsiElement node) {
        return node.getTextRange();
      }
    }, null, t -> true, t -> true, TreeTraversal.PRE_ORDER_DFS);
  }

  public SyntaxTraverser<T> withRoot(T root) {
    return new SyntaxTraverser<>(api, root, myRegard, myFilter, myTraversal);
  }

  public SyntaxTraverser<T> regard(Condition<? super T> condition) {
    return new SyntaxTraverser<>(api, myRoot, t -> myRegard.value(t) && condition.value(t), myFilter, myTraversal);
  }

  public SyntaxTraverser<T> filter(Condition<? super T> condition) {
    return new SyntaxTraverser<>(api, myRoot, myRegard, t -> myFilter.value(t) && condition.value(t), myTraversal);
  }

  public SyntaxTraverser<T> withTraversal(TreeTraversal traversal) {
    return new SyntaxTraverser<>(api, myRoot, myRegard, myFilter, traversal);
  }

  /** The same walk with no conditions. */
  public SyntaxTraverser<T> reset() {
    return new SyntaxTraverser<>(api, myRoot, t -> true, t -> true, TreeTraversal.PRE_ORDER_DFS);
  }

  @Override
  public Iterator<T> iterator() {
    // The whole walk runs when the iterator is made, unlike IntelliJ's lazy traversal, so later
    // tree changes are not seen.
    List<T> result = new ArrayList<>();
    if (myRoot != null) walk(myRoot, result);
    return result.iterator();
  }

  private void walk(T node, List<T> result) {
    List<T> children = api.children(node);
    // Any traversal other than pre-order is walked as leaves only here, while IntelliJ also has
    // others such as post-order and breadth-first.
    if ((myTraversal == TreeTraversal.PRE_ORDER_DFS || children.isEmpty()) && myFilter.value(node)) result.add(node);
    for (T child : children) {
      if (myRegard.value(child)) walk(child, result);
    }
  }
}
