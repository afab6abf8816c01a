/*
 * Presents a JPA QL file as a script model: statements and input parameters are found by walking a
 * PSI tree parsed from the file's document text. The public constructor builds a whole-file model,
 * and subModel derives models limited to a text range that share its manager, file and document.
 * Each model parses lazily through a cached Computable. The whole-file model reparses when the
 * document's modification stamp changes, while a ranged model parses the text captured when it was
 * created. Statement iterators hand out parameter iterators over their current element, and
 * statementType turns a select clause into column labels.
 */
package com.intellij.jpa.engine;

import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.ScriptModelUtil;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlObjectSelectExpression;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.TreeTraversal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlScriptModel extends ScriptModel<PsiElement> {
  private final VirtualFile myVirtualFile;
  private final PsiManager myManager;
  private final Document myDocument;
  private final TextRange myRange;
  /**
   * Lazily built traverser over a fresh parse of the document, shared by statements() and
   * parameters() so both walk the same tree until a reparse happens.
   */
  private final Computable<SyntaxTraverser<PsiElement>> myScript;

  public QlScriptModel(PsiFile file) {
    // The file must have a document, since assertNotNull fails rather than building a model with
    // no text; the null range marks this as the whole-file model.
    this(file.getManager(), file.getVirtualFile(), ObjectUtils.assertNotNull(FileDocumentManager.getInstance().getDocument(file.getVirtualFile())), null);
  }

  private QlScriptModel(QlScriptModel model, TextRange range) {
    this(model.myManager, model.myVirtualFile, model.myDocument, range);
  }

  private QlScriptModel(@NotNull PsiManager manager, @NotNull VirtualFile file, @NotNull Document document, @Nullable TextRange range) {
    myManager = manager;
    myVirtualFile = file;
    myDocument = document;
    myRange = range;
    myScript = new Computable<SyntaxTraverser<PsiElement>>() {
      // The cast requires the file's type to be a LanguageFileType, because its language drives
      // the parse.
      Language lang = ((LanguageFileType)myVirtualFile.getFileType()).getLanguage();
      SyntaxTraverser<PsiElement> ret;
      // Stamp and text are captured when the model is built, so a ranged submodel keeps the text
      // as it stood at subModel time and its offsets stay consistent with that text.
      long timeStamp = myDocument.getModificationStamp();
      CharSequence text = myDocument.getImmutableCharSequence();
      @NotNull
      public SyntaxTraverser<PsiElement> compute() {
        // a ranged model keeps its first text; the whole-file model re-parses after document changes
        if (ret == null || myRange == null && timeStamp != myDocument.getModificationStamp()) {
          // Only the whole-file model refreshes the captured text before parsing; a ranged model
          // always reparses its original snapshot.
          ret = scriptDocImpl(lang, myRange != null ? text : (text = myDocument.getImmutableCharSequence()));
          if (myRange == null) timeStamp = myDocument.getModificationStamp();
        }
        return ret;
      }
    };
  }

  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public ScriptModel<PsiElement> subModel(@Nullable TextRange range, boolean atPosition) {
    // The atPosition flag is not kept, so every model reports false from isAtPosition.
    return new QlScriptModel(this, range);
  }

  @Override
  public StatementIt<PsiElement> statements() {
    return new SIt(statementsImpl(myScript.compute()));
  }

  private SyntaxTraverser<PsiElement> statementsImpl(SyntaxTraverser<PsiElement> s) {
    // With no range, every QlStatement is a result.
    if (myRange == null) return s.filter(Conditions.instanceOf(QlStatement.class));
    // A selection such as 10..25 (length 15) walks leaves first, while a caret range such as
    // 10..10 (length 0) walks in pre-order.
    boolean leavesOnly = myRange.getLength() > 0;
    Condition<PsiElement> filter = Conditions.instanceOf(QlStatement.class, QlQueryExpression.class);
    Condition<PsiElement> unparsedFileFilter = ScriptModelUtil.wholeFileCondition(s, leavesOnly, QlStatement.class);
    // Results are statements or query expressions, or whatever ScriptModelUtil.wholeFileCondition
    // accepts for this tree.
    Condition<PsiElement> resultFilter = Conditions.or2(filter, unparsedFileFilter);
    SyntaxTraverser<PsiElement> adjusted = s.regard(filter).filter(resultFilter);
    SyntaxTraverser<PsiElement> ranged = ScriptModelUtil.inRange(adjusted, myRange);
    return ranged.withTraversal(leavesOnly ? TreeTraversal.LEAVES_DFS : TreeTraversal.PRE_ORDER_DFS);
  }


  public ParamIt<PsiElement> parameters() {
    // Collects every input parameter in the whole parsed tree, or in the narrowed tree for a
    // non-empty range.
    return new PIt(myScript.compute().filter(Conditions.instanceOf(QlInputParameter.class)));
  }

  public TextRange getTextRange() {
    return myRange;
  }

  public boolean isAtPosition() {
    return false;
  }

  public <EE> ScriptModel<EE> rawTransform(Function<SyntaxTraverser<PsiElement>, SyntaxTraverser<EE>> transform) {
    throw new UnsupportedOperationException();
  }

  private SyntaxTraverser<PsiElement> scriptDocImpl(Language lang, CharSequence documentText) {
    // Only a non-empty range narrows the tree at this point; a zero-length range keeps the whole
    // tree and leaves the range step to statementsImpl.
    boolean inRange = myRange != null && myRange.getLength() > 0;
    SyntaxTraverser<PsiElement> s = SyntaxTraverser.psiTraverser()
      .withRoot(PsiFileFactory.getInstance(myManager.getProject()).createFileFromText(lang, documentText));
    if (inRange) s = ScriptModelUtil.inRange(s, myRange);
    return s;
  }

  /**
   * Adapts a traverser's iterator to ModelItBase; the traverser is kept so that SIt can re-root it
   * at a statement.
   */
  private static class MIt<Self extends MIt<Self>> extends ModelItBase<PsiElement, Self> {
    MIt(SyntaxTraverser<PsiElement> s) {
      traverser = s;
      vIt = s.iterator();
    }

    Iterator<PsiElement> vIt;

    @Override
    protected PsiElement nextImpl() {
      // Records the element as current, and calls stop() once the iterator is exhausted.
      return current = vIt.hasNext() ? vIt.next() : stop();
    }
  }

  private class SIt extends MIt<SIt> implements StatementIt<PsiElement> {
    SIt(SyntaxTraverser<PsiElement> s) {
      super(s);
    }

    public String text(PStorage storage, Condition<? super ParamIt<PsiElement>> paramCondition) {
      return ScriptModelUtil.statementText(this, storage, paramCondition);
    }

    public Object resultType(Object target) {
      return statementType(this);
    }

    public ParamIt<PsiElement> parameters() {
      // reset() drops the statement filters before the walk is re-rooted at the current statement,
      // so it finds the input parameters inside that statement.
      return new PIt( traverser.reset().withRoot(current).filter(Conditions.instanceOf(QlInputParameter.class)));
    }
  }

  private class PIt extends MIt<PIt> implements ParamIt<PsiElement> {
    PIt(SyntaxTraverser<PsiElement> s) {
      super(s);
    }

    public String displayName() {
      String s = text();
      boolean fixed = "?".equals(s);
      // A named or numbered parameter shows its own text, while a bare "?" falls back to name().
      return !fixed ? text() : name();
    }

    public Iterable<String> description() {
      return ScriptModelUtil.getRelativeSnippet(current, traverser.api);
    }

    @Override
    public String name() {
      String s = text();
      if ("?".equals(s)) s = null;
      String known = ScriptModelUtil.ParamHelper.getParameterId(this, s, myDocument);
      // Lookup order is the id from ParamHelper, then the parameter's own text, then a positional
      // label; for example, a bare "?" with range start 5 and rangeOffset() 100 becomes "? #105".
      return known != null ? known : s != null? s : "? #" + (range().getStartOffset() + rangeOffset());
    }
  }

  @NotNull
  public List<String> statementType(SIt it) {
    // Statements that are not query expressions, or queries without a select clause, yield an
    // empty list.
    // A select statement's columns are those of its query expression.
    PsiElement statement = it.current() instanceof QlSelectStatement ? ((QlSelectStatement)it.current()).getExpression() : it.current();
    QlQueryExpression query = ObjectUtils.tryCast(statement, QlQueryExpression.class);
    QlSelectClause selectClause = query == null? null : query.getSelectClause();
    if (selectClause != null) {
      List<QlExpression> list = selectClause.getExpressionList();
      ArrayList<String> strings = new ArrayList<String>(list.size());
      for (QlExpression expression : list) {
        // An aliased select item is labelled by its alias name.
        if (expression instanceof QlAliasDefinition) {
          strings.add(((QlAliasDefinition)expression).getName());
        }
        else if (expression instanceof QlObjectSelectExpression) {
          QlReferenceExpression ref = ((QlObjectSelectExpression)expression).getReferenceExpression();
          // An object(...) item is labelled by its reference text, or by "object" when that
          // reference is missing.
          strings.add(ref == null ? "object" : ref.getText());
        }
        else {
          // Any other item uses its raw text, so "e.name" stays "e.name".
          strings.add(expression.getText());
        }
      }
      return strings;
    }

    return Collections.emptyList();
  }
  
}
