package com.intellij.javaee.ejb.model;

import java.util.List;

/**
 * An entity bean; with container-managed persistence it has CMP fields.
 */
public interface EntityBean extends EnterpriseBean {
  List<CmpField> getCmpFields();
}
