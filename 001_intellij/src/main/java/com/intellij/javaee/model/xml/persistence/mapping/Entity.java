package com.intellij.javaee.model.xml.persistence.mapping;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * An &lt;entity&gt; of a mapping file.
 */
public interface Entity extends PersistentObjectBase {
  @Override
  @Attribute("class")
  GenericAttributeValue<PsiClass> getClazz();

  GenericAttributeValue<String> getName();

  Attributes getAttributes();
}
