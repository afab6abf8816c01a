package com.intellij.jpa;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistenceQuery;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiReferenceBase;

import java.util.ArrayList;
import java.util.List;

/**
 * References from Java string literals to the named queries they name (as in createNamedQuery("name")).
 */
public class JpaQueryReferenceProvider {
  /** A literal's reference to the named query of its text, among the persistence units of its module. */
  public static class QueryReference extends PsiReferenceBase<PsiLiteralExpression> {
    public QueryReference(PsiLiteralExpression literal) {
      super(literal, new TextRange(1, Math.max(1, literal.getText().length() - 1)));
    }

    public PersistenceQuery resolveQuery() {
      return queries().stream().filter(query -> getCanonicalText().equals(query.getName().getValue())).findFirst().orElse(null);
    }

    /** The names of the named queries it may name. */
    @Override
    public Object[] getVariants() {
      return queries().stream().map(query -> query.getName().getValue()).toArray();
    }

    private List<PersistenceQuery> queries() {
      List<PersistenceQuery> result = new ArrayList<>();
      Module module = ModuleUtilCore.findModuleForPsiElement(getElement());
      for (PersistenceFacet facet : module == null ? List.<PersistenceFacet>of() : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
        for (PersistencePackage unit : facet.getPersistenceUnits()) {
          result.addAll(facet.getEntityMappings(unit).getModelHelper().getNamedQueries());
        }
      }
      return result;
    }

    @Override
    public PsiElement resolve() {
      PersistenceQuery query = resolveQuery();
      return query == null ? null : JpaUtil.getQueryElement(query);
    }
  }
}
