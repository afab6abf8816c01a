// Stand-in for the IDE host: the files the registered injectors inject into a host element, and the host an injected
// file stands in (its context).
package com.intellij.lang.injection;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;

public final class InjectedLanguageManager {
  private static final InjectedLanguageManager ourInstance = new InjectedLanguageManager();

  public static InjectedLanguageManager getInstance(Project project) {
    return ourInstance;
  }

  /** Whether the file is injected into a host (it has the host as its context). */
  public boolean isInjectedFragment(PsiFile file) {
    return file.getContext() instanceof PsiLanguageInjectionHost;
  }

  /** The injected file's text (its host's escapes are not modelled, so the file's text). */
  public String getUnescapedText(PsiElement injected) {
    return injected.getText();
  }

  /** The files the registered injectors inject into the host, parsed from their places' text; their context is the host. */
  public List<PsiFile> getInjectedPsiFiles(PsiLanguageInjectionHost host) {
    List<PsiFile> result = new ArrayList<>();
    MultiHostRegistrar registrar = new MultiHostRegistrar() {
      private Language myLanguage;
      private final StringBuilder myText = new StringBuilder();

      @Override
      public MultiHostRegistrar startInjecting(Language language) {
        myLanguage = language;
        myText.setLength(0);
        return this;
      }

      @Override
      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost place, TextRange rangeInsideHost) {
        myText.append(StringUtil.notNullize(prefix)).append(rangeInsideHost.substring(place.getText())).append(StringUtil.notNullize(suffix));
        return this;
      }

      @Override
      public void doneInjecting() {
        PsiFile file = PsiFileFactory.getInstance(host.getProject()).createFileFromText("injected", myLanguage, myText);
        ((PsiFileBase)file).setContext(host);
        result.add(file);
      }
    };
    for (ConcatenationAwareInjector injector : ExtensionPointName.<ConcatenationAwareInjector>create("com.intellij.concatenationAwareInjector").getExtensionList()) {
      injector.getLanguagesToInject(registrar, host);
    }
    for (MultiHostInjector injector : ExtensionPointName.<MultiHostInjector>create("com.intellij.multiHostInjector").getExtensionList()) {
      if (injector.elementsToInjectIn().stream().anyMatch(kind -> kind.isInstance(host))) injector.getLanguagesToInject(registrar, host);
    }
    return result;
  }

  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    PsiFile file = element.getContainingFile();
    PsiElement context = file == null ? null : file.getContext();
    return context instanceof PsiLanguageInjectionHost ? (PsiLanguageInjectionHost)context : null;
  }
}
