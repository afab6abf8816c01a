// Stand-in for the IDE host: the statements and parameters of a console's script, walked by iterators; the values
// typed for the parameters (by parameter text) and the text of a statement with them.
package com.intellij.database.script;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.containers.JBIterable;

import java.util.HashMap;
import java.util.Map;

public abstract class ScriptModel<E> {
  public final Map<String, String> parameterValues = new HashMap<>();

  public abstract ScriptModel<E> subModel(TextRange range, boolean atPosition);

  public abstract StatementIt<E> statements();

  /** The text of the statement at the index; the filter is told each of its parameters. */
  public String getStatementText(int idx, Condition<String> paramFilter) {
    StatementIt<E> it = statements();
    for (int i = 0; i <= idx; i++) it.next();
    return it.text(null, param -> paramFilter.value(param.text()));
  }

  public String getParameterValue(int idx, String name) {
    return parameterValues.get(name);
  }

  public interface PStorage {
  }

  public interface ModelIt<E> {
    E current();

    String text();

    TextRange range();

    boolean hasNext();

    JBIterable<? extends ModelIt<E>> asCursor();
  }

  public interface StatementIt<E> extends ModelIt<E> {
    String text(PStorage storage, Condition<? super ParamIt<E>> paramCondition);

    Object resultType(Object target);

    ParamIt<E> parameters();

    StatementIt<E> next();
  }

  public interface ParamIt<E> extends ModelIt<E> {
    String displayName();

    Iterable<String> description();

    String name();

    ParamIt<E> next();
  }

  /** An iterator over nodes that nextImpl() gives one by one until it calls stop(). */
  public abstract static class ModelItBase<E, Self extends ModelItBase<E, Self>> implements ModelIt<E> {
    protected SyntaxTraverser<E> traverser;
    protected E current;
    private E myNext;
    private boolean myStopped;

    protected abstract E nextImpl();

    protected E stop() {
      myStopped = true;
      return null;
    }

    public E current() {
      return current;
    }

    public boolean hasNext() {
      if (myNext == null && !myStopped) {
        E last = current;
        myNext = nextImpl();
        current = last;
      }
      return myNext != null;
    }

    @SuppressWarnings("unchecked")
    public Self next() {
      current = hasNext() ? myNext : null;
      myNext = null;
      return (Self)this;
    }

    public String text() {
      return traverser.api.textOf(current);
    }

    public TextRange range() {
      return traverser.api.rangeOf(current);
    }

    /** Where the script's text starts in its document. */
    public int rangeOffset() {
      return 0;
    }

    /** The rest of the nodes, this iterator standing at each in turn. */
    public JBIterable<Self> asCursor() {
      return JBIterable.from(() -> new java.util.Iterator<Self>() {
        public boolean hasNext() {
          return ModelItBase.this.hasNext();
        }

        public Self next() {
          return ModelItBase.this.next();
        }
      });
    }
  }
}
