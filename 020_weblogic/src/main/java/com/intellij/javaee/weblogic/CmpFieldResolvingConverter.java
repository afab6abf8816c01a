/*
 * Finds the entity bean that a CMP field mapping refers to by walking up the DOM from the element
 * being converted. Only the exact chain field map, table map, RDBMS bean is accepted, and the bean
 * is read from that RDBMS bean's ejb-name value.
 */
package com.intellij.javaee.weblogic;

import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.weblogic.model.persistence.FieldMap;
import com.intellij.javaee.weblogic.model.persistence.TableMap;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsBean;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;

public class CmpFieldResolvingConverter extends com.intellij.javaee.ejb.model.xml.converters.CmpFieldResolvingConverter {

  @Override
  protected EntityBean getEntityBean(final ConvertContext context) {
    DomElement child = context.getInvocationElement();
    DomElement parent = child.getParent();
    if (parent instanceof FieldMap) {
      parent = parent.getParent();
      if (parent instanceof TableMap) {
        parent = parent.getParent();
        if (parent instanceof WeblogicRdbmsBean) {
          final WeblogicRdbmsBean rdbmsBean = ((WeblogicRdbmsBean)parent);
          return rdbmsBean.getEjbName().getValue();
        }
      }
    }
    // Reached for any other nesting, such as a field map that is not inside a table map, so
    // nothing resolves.
    return null;
  }
}
