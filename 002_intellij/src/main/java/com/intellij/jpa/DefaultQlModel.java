package com.intellij.jpa;

import com.intellij.jpa.ql.model.QlElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;

import java.util.List;

/**
 * The model of a query in a file: the entities of the persistence units of the file's module (of the whole project
 * for a file of no module), found by entity name, and in HQL also by class name.
 */
public class DefaultQlModel extends AbstractQlModel {
  private final boolean myHql;
  private final PsiFile myFile;

  public DefaultQlModel(boolean hql, PsiFile file) {
    myHql = hql;
    myFile = file;
  }

  @Override
  public QlElement findEntity(String name) {
    Module module = myFile.getVirtualFile() == null ? null : ModuleUtil.findModuleForPsiElement(myFile);
    List<PersistenceFacet> facets = module != null ? PersistenceCommonUtil.getAllPersistenceFacets(module) : PersistenceCommonUtil.getAllPersistenceFacets(myFile.getProject());
    for (PersistenceFacet facet : facets) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        for (PersistentEntity entity : facet.getEntityMappings(unit).getModelHelper().getPersistentEntities()) {
          PsiClass psiClass = entity.getClazz().getValue();
          if (name.equals(entity.getName().getValue()) ||
              myHql && psiClass != null && (name.equals(psiClass.getQualifiedName()) || name.equals(psiClass.getName()))) {
            return new Entity(entity);
          }
        }
      }
    }
    return null;
  }
}
