/*
 * Builds a popup group with one action per registered JpaImplementationProvider, each shown only
 * while the editor's DOM element lies inside a persistence unit. Running an action resolves the
 * unit again and fills it with the provider's settings inside a write command. Connection
 * properties come from the first facet data source that resolves to a DatabaseConnectionInfo;
 * otherwise the provider's defaults are used.
 */
package com.intellij.jpa.actions;

import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.DumbAware;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.database.DatabaseConnectionInfo;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.psi.PsiFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AddJpaProviderSupport extends DefaultActionGroup implements DumbAware {

  public AddJpaProviderSupport() {
    // Children are created once, here in the constructor, from the extensions registered at that
    // point.
    for (final JpaImplementationProvider provider : Extensions.getExtensions(JpaImplementationProvider.EP_NAME)) {
      add(new AnAction(provider.getProviderName(), provider.getProviderName(), provider.getProviderIcon()) {
        @Override
        public void update(AnActionEvent e) {
          final PersistenceUnit unit = getPersistenceUnit(e);
          e.getPresentation().setEnabledAndVisible(unit != null);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
          final PersistenceUnit unit = getPersistenceUnit(e);
          // actionPerformed resolves the unit from its own event; with none, nothing is written.
          if (unit == null) return;
          new WriteCommandAction(unit.getManager().getProject(), unit.getContainingFile()) {
            @Override
            protected void run(Result result) throws Throwable {
              List<PersistenceFacet> facets = PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceFacets(unit);
              DbPsiFacade dbPsiFacade = DbPsiFacade.getInstance(getProject());
              for (PersistenceFacet facet : facets) {
                // Facets with no data source id for this unit are skipped; the first id whose data
                // source has a DatabaseConnectionInfo delegate is used and ends the command.
                String id = facet.getDataSourceId(unit);
                if (id == null) continue;
                DbDataSourceElement dataSource = dbPsiFacade.findDataSource(id);
                Object delegate = dataSource == null ? null : dataSource.getDelegate();
                if (delegate instanceof DatabaseConnectionInfo) {
                  provider.setConnectionProperties(unit, (DatabaseConnectionInfo)delegate);
                  return;
                }
              }
              // Reached only when no facet yields connection info, for example when the unit has
              // no data source assigned.
              provider.setDefaultProperties(unit);
            }
          }.execute();
        }
      });
    }
    setPopup(true);
  }

  /**
   * The group itself is hidden unless a persistence unit is found, matching the rule its children
   * use.
   */
  public void update(final AnActionEvent e) {
    PersistenceUnit unit = getPersistenceUnit(e);
    e.getPresentation().setEnabledAndVisible(unit != null);
  }

  @Nullable
  private static PersistenceUnit getPersistenceUnit(final AnActionEvent e) {
    final PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
    final Editor editor = e.getData(CommonDataKeys.EDITOR);
    // Without a PSI file or an editor in the context, there is no unit.
    if (file == null || editor == null) return null;
    final DomElement element = DomUtil.getDomElement(editor, file);
    // false makes the search non-strict, so an element that is itself a PersistenceUnit is
    // returned.
    return element == null ? null : element.getParentOfType(PersistenceUnit.class, false);
  }
}
