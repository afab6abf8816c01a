/*
 * Opens a settings dialog that maps each persistence unit of a facet to a database data source.
 * The action is offered when the data context carries a PersistenceFacet. It commits all documents
 * and shows MyComponent, which reads and writes the mapping as data source ids stored on the
 * facet. Ids that no longer resolve show as a red placeholder, and applying the dialog refreshes
 * annotations so highlighting follows the new mapping.
 */
package com.intellij.jpa.actions;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.ide.DataManager;
import com.intellij.ide.impl.TypeSafeDataProviderAdapter;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.jpa.highlighting.JpaHighlightingMessages;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.persistence.DatabaseDataKeys;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.database.DataSourceInfo;
import com.intellij.persistence.database.DbUIUtil;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.UnitSettingMapConfigurable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.ui.JBColor;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AssignDataSourcesAction extends AnAction {
  public void update(AnActionEvent event) {
    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(event.getDataContext());
    boolean enabled = facet != null;
    event.getPresentation().setEnabledAndVisible(enabled);
  }

  public void actionPerformed(AnActionEvent e) {
    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(e.getDataContext());
    if (facet == null) return;
    // Committing first makes the units read by the dialog match the current editor text.
    PsiDocumentManager.getInstance(facet.getModule().getProject()).commitAllDocuments();
    showUnitDataSourceMappingDialog(facet);
  }

  public static void showUnitDataSourceMappingDialog(@NotNull PersistenceFacet facet) {
    ShowSettingsUtil.getInstance().editConfigurable(facet.getModule().getProject(), new MyComponent(facet));
  }


  /**
   * Table of units and data sources that also acts as data provider for its own component, so
   * actions inside the dialog can see the selected data source and the facade.
   */
  private static class MyComponent extends UnitSettingMapConfigurable<PersistenceFacet, DataSourceInfo> implements TypeSafeDataProvider {
    private final DbPsiFacade myManager;
    private final DataSourceInfo myMissingValue;

    public MyComponent(PersistenceFacet facet) {
      super(facet);
      // Placeholder for a stored id with no matching data source; customizeValueRenderer
      // recognizes it by identity.
      myMissingValue = new LocalDataSource("<missing>", null, null, null, null);
      myManager = DbPsiFacade.getInstance(myFacet.getModule().getProject());
      DataManager.registerDataProvider(getComponent(), new TypeSafeDataProviderAdapter(this));
    }

    public void apply() throws ConfigurationException {
      super.apply();
      Project project = myFacet.getModule().getProject();
      // Dropping the cached DOM annotations and restarting the daemon makes open files rehighlight
      // with the new data sources.
      DomElementAnnotationsManager.getInstance(project).dropAnnotationsCache();
      DaemonCodeAnalyzer.getInstance(project).restart();
    }

    protected void configureValueEditorCombo(ComboBox comboBox) {
      DbPsiFacade facade = DbPsiFacade.getInstance(myFacet.getModule().getProject());
      // Offers every data source known to the project's facade as a choice for each unit.
      DbUIUtil.configureDataSourceComboBox(comboBox, facade.getDataSources(), true);
    }

    @NotNull
    protected String getValueColumnName() {
      return "Data Source";
    }

    @Override
    protected void customizeValueRenderer(ComboBox renderer, DataSourceInfo value) {
      if (value == myMissingValue) {
        renderer.setForeground(JBColor.RED);
      }
    }

    @Nullable
    protected DataSourceInfo getSettingValue(PersistencePackage unit) {
      String id = myFacet.getDataSourceId(unit);
      DbDataSourceElement result = myManager.findDataSource(id);
      // An unresolved non-null id gives myMissingValue; otherwise the lookup result is returned,
      // so a null id with no match yields null, meaning no mapping.
      return result == null && id != null ? myMissingValue : result;
    }

    protected void setSettingValue(PersistencePackage unit, DataSourceInfo value) {
      // Only a DbDataSourceElement stores its unique id; any other value, including null, clears
      // the unit's mapping.
      myFacet.setDataSourceId(unit, value instanceof DbDataSourceElement? value.getUniqueId() : null);
    }


    public void calcData(DataKey key, DataSink sink) {
      // The selected value is published as the PSI element only when it is a DbDataSourceElement;
      // otherwise nothing is put for this key.
      if (CommonDataKeys.PSI_ELEMENT.equals(key)) {
        DataSourceInfo value = getSelectedValue();
        if (value instanceof DbDataSourceElement) {
          sink.put(key, value);
        }
      }
      else if (DatabaseDataKeys.DB_PSI_FACADE.equals(key)) {
        // Hands out the facade captured in the constructor, so dialog actions work against the
        // same project database model.
        sink.put(DatabaseDataKeys.DB_PSI_FACADE, myManager);
      }
    }

    @Nls
    public String getDisplayName() {
      return JpaHighlightingMessages.message("fix.edit.unit.datasource.name");
    }

    @Nullable
    public String getHelpTopic() {
      return null;
    }

  }
}
