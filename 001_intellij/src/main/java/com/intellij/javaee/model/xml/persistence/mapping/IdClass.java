package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.jam.model.common.CommonDomModelElement;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * The &lt;id-class&gt; of an entity of a mapping file.
 */
public interface IdClass extends CommonDomModelElement {
  @Attribute("class")
  GenericAttributeValue<PsiClass> getClazz();
}
