/*
 * Injects JPQL into the text of an order-by tag in an XML mapping file when that tag belongs to a
 * to-many relation attribute of an entity. The checks run from cheap PSI tests to DOM resolution,
 * and any failure returns without registering anything. On success the relation attribute becomes
 * the scope model attached to the text. The text is then injected as a single place behind a query
 * prefix.
 */
package com.intellij.jpa;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.QlFile;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.DomPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericDomValue;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OrderByInXmlInjector implements MultiHostInjector {

  @Override
  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull final PsiElement host) {
    if (!(host instanceof XmlText) || host.getTextLength() == 0) return;

    final PsiElement parent = host.getParent();
    if (!(parent instanceof XmlTag) || !"order-by".equals(((XmlTag)parent).getName())) return;
    // getOriginalOrSelf maps a completion copy back to the real tag before the DOM lookup.
    final XmlTag tag = (XmlTag)CompletionUtil.getOriginalOrSelf(parent);
    final DomElement dom = DomManager.getDomManager(tag.getProject()).getDomElement(tag);
    if (!(dom instanceof GenericDomValue)) return;
    // The order-by value must be non-empty, and its DOM parent must be an AnyToManyBase whose
    // second ancestor is an Entity; only then is the cast below valid.
    if (StringUtil.isNotEmpty(((GenericDomValue)dom).getStringValue()) &&
        DomPatterns.domElement(RelationAttributeBase.AnyToManyBase.class).withSuperParent(2, DomPatterns.domElement(Entity.class)).accepts(dom.getParent())) {
      final RelationAttributeBase attr = (RelationAttributeBase)dom.getParent();
      host.putUserData(QlFile.PERSISTENCE_MODEL_KEY, new JpaScopeModel(attr));
      registrar.startInjecting(JpqlLanguage.JPQL);
      registrar.addPlace("select o from a b order by ", null, (PsiLanguageInjectionHost)host, getTrimmedRange(host, 0));
      registrar.doneInjecting();
    }
  }

  /**
   * XML text has no quotes, so strip is 0: for the text "  name" (length 6) the trimmed word is
   * found at 2 and the range is 2 to 6, skipping the leading blanks.
   */
  private static TextRange getTrimmedRange(final PsiElement host, final int strip) {
    final int endOffset = host.getTextLength() - strip;
    final String text = host.getText();
    final String trimmed = text.substring(strip, endOffset).trim();
    return new TextRange(text.indexOf(trimmed, strip), endOffset);
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Restricts this injector to XmlText hosts, which matches the first check in
    // getLanguagesToInject.
    return Collections.<Class<? extends PsiElement>>singletonList(XmlText.class);
  }
}
