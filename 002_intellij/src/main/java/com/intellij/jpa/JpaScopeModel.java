package com.intellij.jpa;

import com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.jpa.model.annotations.mapping.JamAttributeConverter;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlElement;
import com.intellij.jpa.ql.model.ScopeQlModel;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;

/**
 * The model of an ORDER BY of a relationship: the attributes of the relationship's target, named without a qualifier.
 */
public class JpaScopeModel extends AbstractQlModel implements ScopeQlModel {
  private final PsiClass myScope;

  /** The scope of the relationship the member is read through. */
  public JpaScopeModel(PsiMember member) {
    PersistentAttribute attribute = JamAttributeConverter.getAttribute(member);
    myScope = attribute == null ? null : PersistenceCommonUtil.getTargetClass(attribute);
  }

  /** The scope of a relationship of a mapping file: its target entity, else the target of the member it names. */
  public JpaScopeModel(RelationAttributeBase attribute) {
    myScope = attribute.getTargetEntityClass().getValue();
  }

  @Override
  public boolean isEmptyModel() {
    return myScope == null;
  }

  @Override
  public QlElement findEntity(String name) {
    return null;
  }

  /** The scope's attributes stand for a null owner. */
  @Override
  public QlAttribute findAttribute(PsiClass owner, String name) {
    return super.findAttribute(owner == null ? myScope : owner, name);
  }
}
