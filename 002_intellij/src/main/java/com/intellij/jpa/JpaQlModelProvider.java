/*
 * Supplies the query model for JPQL, HQL and EQL fragments, and returns null for any other
 * language.
 */
package com.intellij.jpa;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.model.QlModelProvider;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaQlModelProvider implements QlModelProvider{
  @Nullable
  public QlModel getQlModel(@NotNull final PsiElement host) {
    final Language lang = host.getLanguage();
    if (lang != JpqlLanguage.JPQL && lang != JpqlLanguage.HQL  && lang != JpqlLanguage.EQL) return null;
    // The model is built from the file holding the query text. For a query injected into a string,
    // that is the injection host; otherwise the element's context is used, or the element itself.
    // The HQL flag is true only for HQL.
    final PsiLanguageInjectionHost injectionHost = InjectedLanguageManager.getInstance(host.getProject()).getInjectionHost(host);
    PsiElement context = injectionHost != null ? injectionHost : host.getContext();
    if (context == null) context = host;

    final PsiFile file = context.getContainingFile();

    return new DefaultQlModel(lang == JpqlLanguage.HQL, file);
  }
}
