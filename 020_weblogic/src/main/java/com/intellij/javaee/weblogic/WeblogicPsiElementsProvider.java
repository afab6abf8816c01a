/*
 * Adds to the result the WebLogic descriptor elements tied to an enterprise bean. These are the
 * entries in the facet's WebLogic ejb-jar root whose ejb-name value equals the bean and, for
 * entity beans only, the matching beans in the RDBMS root. Elements of any other kind add nothing.
 */
package com.intellij.javaee.weblogic;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jam.view.JamDeleteHandler;
import com.intellij.javaee.ejb.EjbModuleUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.weblogic.model.WeblogicEjbJar;
import com.intellij.javaee.weblogic.model.WeblogicEnterpriseBean;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsBean;
import com.intellij.javaee.weblogic.model.persistence.WeblogicRdbmsJar;
import com.intellij.javaee.weblogic.module.WeblogicEjbFacetUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

final class WeblogicPsiElementsProvider extends JamDeleteHandler {
  @Override
  public void addModelElements(CommonModelElement element, Collection<CommonModelElement> result) {
    if (element instanceof EnterpriseBean) {
      final EnterpriseBean ejb = (EnterpriseBean)element;
      final String name = ejb.getEjbName().getValue();
      // Without a name nothing can be matched, so the result is left unchanged.
      if (StringUtil.isEmpty(name)) {
        return;
      }
      // Both descriptor roots come from the bean's EJB facet, so a bean that belongs to no facet
      // adds nothing.
      final EjbFacet ejbFacet = EjbModuleUtil.getEjbFacet(ejb);
      if (ejbFacet == null) {
        return;
      }
      final WeblogicEjbJar weblogicEjbJar = WeblogicEjbFacetUtil.getEjbRoot(ejbFacet);
      if (weblogicEjbJar != null) {
        for (WeblogicEnterpriseBean enterpriseBean : weblogicEjbJar.getWeblogicEnterpriseBeans()) {
          if (ejb.equals(enterpriseBean.getEjbName().getValue())) {
            ((Collection)result).add(enterpriseBean);
          }
        }
      }
      // Only entity beans are searched for in the RDBMS root; other bean kinds stop after the
      // ejb-jar entries.
      if (ejb instanceof EntityBean) {
        final WeblogicRdbmsJar rdbmsJar = WeblogicEjbFacetUtil.getRdbmsRoot(ejbFacet);
        if (rdbmsJar != null) {
          for (WeblogicRdbmsBean bean : rdbmsJar.getWeblogicRdbmsBeans()) {
            if (ejb.equals(bean.getEjbName().getValue())) {
              ContainerUtil.addIfNotNull(result, bean);
            }
          }
        }
      }
    }
  }
}
