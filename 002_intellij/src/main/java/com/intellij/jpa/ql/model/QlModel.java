package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiClass;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The persistence model a query is read against: its entities and their attributes. */
public interface QlModel {
  QlModel EMPTY_MODEL = new QlModel() {
    @Override
    public int getParametersCount() {
      return -1;
    }

    @Override
    public QlElement findEntity(@NotNull String name) {
      return null;
    }

    @Override
    public QlAttribute findAttribute(@Nullable PsiClass owner, @NotNull String name) {
      return null;
    }
  };

  /** The number of parameters the query is given, or a negative number when that is not known. */
  int getParametersCount();

  /** The entity of that name (or, in HQL, of that class name). */
  @Nullable
  QlElement findEntity(@NotNull String name);

  /** The attribute of an entity or embeddable class; a scope model takes null for the entity it is limited to. */
  @Nullable
  QlAttribute findAttribute(@Nullable PsiClass owner, @NotNull String name);
}
