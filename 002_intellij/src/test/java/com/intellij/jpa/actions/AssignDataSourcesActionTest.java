/*
 * Checks the "AssignDataSources" action. It is hidden when the event carries no persistence facet,
 * and with a facet it opens a settings page through ShowSettingsUtil's test hook. Inside the hook,
 * each unit's combo box must show its data source, and an unknown id must show "<missing>" in red;
 * the combo's data context must expose the selected element and the DB facade. The hook then
 * clears shop, moves stock to db and confirms. Afterwards the facet holds the new choices, and
 * highlighting has been dropped and restarted once each.
 */
package com.intellij.jpa.actions;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.ide.DataManager;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.persistence.DatabaseDataKeys;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.database.psi.DbDataSourceElement;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.UnitSettingMapConfigurable;
import com.intellij.ui.JBColor;
import com.intellij.util.xml.highlighting.DomElementAnnotationsManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class AssignDataSourcesActionTest {
  @TempDir File dir;

  /**
   * Resets the static dialog hook so that a later test does not run this one's page callback.
   */
  @AfterEach
  void noDialog() {
    ShowSettingsUtil.setTestDialog(null);
  }

  @Test
  void dialogShowsEachUnitsDataSourceMissingOnesInRedAndSavesTheChoice() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name='shop'/><persistence-unit name='stock'/>");
    DbDataSourceElement db = DbPsiFacade.getInstance(f.project).addDataSource(new LocalDataSource("db", null, "jdbc:h2:mem:x", null, null));
    f.facet.setDataSourceId(f.unit("shop"), db.getUniqueId());
    // "gone" matches no data source, which the dialog must show as missing.
    f.facet.setDataSourceId(f.unit("stock"), "gone");
    AnAction action = ActionManager.getInstance().getAction("AssignDataSources");
    // The counters are recorded first so that only the change caused by the action is compared.
    int drops = DomElementAnnotationsManager.getInstance(f.project).getDropCount();
    int restarts = DaemonCodeAnalyzer.getInstance(f.project).getRestartCount();

    // An event with no data at all.
    AnActionEvent nowhere = new AnActionEvent();
    action.update(nowhere);
    assertFalse(nowhere.getPresentation().isVisible());

    // The page handed to the hook is the unit-to-setting map configurable; returning true lets the
    // edited choices be saved, as the checks after actionPerformed show.
    ShowSettingsUtil.setTestDialog(page -> {
      Map<PersistencePackage, ComboBox<Object>> editors = ((UnitSettingMapConfigurable<?, Object>)page).getEditors();
      ComboBox<Object> shop = editors.get(f.unit("shop")), stock = editors.get(f.unit("stock"));
      assertSame(db, shop.getSelectedItem());
      assertEquals("<missing>", stock.getSelectedItem().toString());
      assertEquals(JBColor.RED, stock.getForeground());
      stock.setSelectedItem(db);
      var context = DataManager.getInstance().getDataContext(stock);
      assertSame(db, CommonDataKeys.PSI_ELEMENT.getData(context));
      assertSame(DbPsiFacade.getInstance(f.project), DatabaseDataKeys.DB_PSI_FACADE.getData(context));
      // A null selection removes the unit's data source id.
      shop.setSelectedItem(null);
      return true;
    });
    AnActionEvent onFacet = new AnActionEvent(Map.of(PersistenceDataKeys.PERSISTENCE_FACET.getName(), f.facet)::get);
    action.update(onFacet);
    assertTrue(onFacet.getPresentation().isEnabled());
    action.actionPerformed(onFacet);

    assertNull(f.facet.getDataSourceId(f.unit("shop")));
    assertEquals(db.getUniqueId(), f.facet.getDataSourceId(f.unit("stock")));
    // Saving drops DOM annotations once and restarts the daemon once.
    assertEquals(drops + 1, DomElementAnnotationsManager.getInstance(f.project).getDropCount());
    assertEquals(restarts + 1, DaemonCodeAnalyzer.getInstance(f.project).getRestartCount());
  }
}
