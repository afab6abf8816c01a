/*
 * PSI file for a query language. It answers three kinds of question: the top-level query
 * expression, the persistence model used to resolve names, and a per-file map of input parameter
 * declarations. The parameter map is rebuilt lazily by walking the whole tree and is cached until
 * the file changes. Each entry is a ParameterDefinition anchored to the first usage of that name.
 * The model is looked up through a fixed chain of user-data holders and providers, then stored on
 * this file.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.QlFileType;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.QlModelProvider;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlInputParameter;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlRecursiveVisitor;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.lang.Language;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.PlatformIcons;

import gnu.trove.THashMap;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QlFileImpl extends PsiFileBase implements QlFile {

  // Input parameters by name; unnamed ones are keyed by their position among the collected ones
  private final CachedValue<Map<String, PsiElement>> myParameters = CachedValuesManager.getManager(getManager().getProject()).createCachedValue(new CachedValueProvider<Map<String, PsiElement>>() {
    // Tree order decides which usage becomes the definition, because only the first occurrence of
    // a name is stored.
    public CachedValueProvider.Result<Map<String, PsiElement>> compute() {
      final Map<String, PsiElement> map = new THashMap<String, PsiElement>();
      accept(new QlRecursiveVisitor(){
        @Override
        public void visitInputParameter(@NotNull final QlInputParameter parameter) {
          final String _name = getParameterName(parameter);
          // A parameter whose text is a single character yields an empty name and is keyed by the
          // current map size. For example, with two entries already collected, it gets the key
          // "2".
          final String name = StringUtil.isEmpty(_name)? String.valueOf(map.size()): _name;
          if (!map.containsKey(name)) {
            map.put(name, new ParameterDefinition(parameter));
          }
        }
      });
      // Depending on this file makes the cache recompute after any change to the file.
      return CachedValueProvider.Result.create(map, QlFileImpl.this);
    }
  }, false);

  public QlFileImpl(FileViewProvider fileViewProvider) {
    this(fileViewProvider, JpqlLanguage.JPQL);
  }

  protected QlFileImpl(FileViewProvider viewProvider, final Language language) {
    super(viewProvider, language);
  }

  private static String getParameterName(final QlInputParameter parameter) {
    // Drops the leading character and trims, so a usage written as ":name" gives "name".
    return parameter.getText().substring(1).trim();
  }

  @Override
  @NotNull
  public FileType getFileType() {
    return QlFileType.JPQL_FILE_TYPE;
  }

  public QlQueryExpression getQuery() {
    PsiElement child = getFirstChild();
    // A query is returned only when the first child is a select statement whose expression is a
    // query expression; every other shape gives null.
    QlExpression query = child instanceof QlSelectStatement? ((QlSelectStatement)child).getExpression(): null;
    return query instanceof QlQueryExpression? (QlQueryExpression)query: null;
  }

  @Nullable
  public static QlModel getPersistenceModel(final PsiElement element) {
    // During completion the element may belong to a copy, so the original is used to query
    // providers.
    PsiElement _element = CompletionUtil.getOriginalOrSelf(element);
    QlModel model = null;
    // Providers are asked in registration order, and the first non-null model wins. The result is
    // null if none answers.
    for (final QlModelProvider provider : Extensions.getExtensions(QlModelProvider.EP_NAME)) {
      if ((model = provider.getQlModel(_element)) != null) {
        break;
      }
    }
    return model;
  }

  @Override
  @NotNull
  public final QlModel getQlModel() {
    // The lookup order is the context's user data, then this file's, then the original file's, and
    // finally the providers.
    PsiElement context = getContext();
    QlModel model = context != null ? context.getUserData(PERSISTENCE_MODEL_KEY) : null;
    if (model == null) {
      model = getUserData(PERSISTENCE_MODEL_KEY);
    }
    if (model == null) {
      model = getOriginalFile().getUserData(PERSISTENCE_MODEL_KEY);
    }
    if (model == null) {
      model = getPersistenceModel(getOriginalFile());
      if (model == null) {
        // EMPTY_MODEL is used when nothing is found, so the method never returns null. Storing it
        // on this file stops repeated provider lookups.
        model = QlModel.EMPTY_MODEL;
      }
      putUserData(PERSISTENCE_MODEL_KEY, model);
    }
    return model;
  }

  /**
   * Synthetic declaration standing for every usage of one parameter name. Its name, range and
   * navigation target all come from the first usage found.
   */
  public class ParameterDefinition extends RenameableFakePsiElement implements PsiNamedElement, NavigationItem {

    private final QlInputParameter myUsage;

    public ParameterDefinition(final QlInputParameter usage) {
      super(QlFileImpl.this);
      myUsage = usage;
    }

    public String getName() {
      return getParameterName(myUsage);
    }

    @Nullable
    public TextRange getTextRange() {
      return myUsage.getTextRange();
    }

    @NotNull
    public PsiElement getNavigationElement() {
      //noinspection ConstantConditions
      return myUsage;
    }

    public PsiElement getParent() {
      return getContainingFile();
    }

    public String getTypeName() {
      return "Query Parameter";
    }

    @Nullable
    public Icon getIcon() {
      return PlatformIcons.PARAMETER_ICON;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final ParameterDefinition that = (ParameterDefinition)o;

      // Equality is based only on the usage. This lets definitions built by separate cache
      // computations over the same usage compare equal.
      if (!myUsage.equals(that.myUsage)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      return myUsage.hashCode();
    }

    @Override
    public boolean isValid() {
      // Stays valid only while the current map holds an equal definition. It becomes invalid once
      // its usage is removed or is no longer the first usage of its name.
      return super.isValid() && getParameterDeclarations().containsValue(this);
    }
  }

  @Override
  @NotNull
  public Map<String, PsiElement> getParameterDeclarations() {
    //noinspection ConstantConditions
    return myParameters.getValue();
  }
}
