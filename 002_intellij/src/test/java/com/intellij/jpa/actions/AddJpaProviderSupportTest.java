package com.intellij.jpa.actions;

import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.jpa.JpaFixture;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.JpaImplementationProviderBase;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.persistence.database.psi.DbPsiFacade;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.Icon;
import java.io.File;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

class AddJpaProviderSupportTest {
  @TempDir File dir;

  @Test
  void providerActionWritesTheAssignedDataSourceOrTheDefaultsIntoTheUnitAtTheCaret() throws Exception {
    JpaFixture f = new JpaFixture(dir, "<persistence-unit name='shop'>\n</persistence-unit>\n<persistence-unit name='stock'>\n</persistence-unit>");
    Extensions.registerExtension(JpaImplementationProvider.EP_NAME.getName(), new JpaImplementationProviderBase("Vendor", "v.Provider", "v.driver", "v.url", "v.user", "v.password") {
      @Override
      public Icon getProviderIcon() {
        return null;
      }
    });
    DefaultActionGroup group = (DefaultActionGroup)ActionManager.getInstance().getAction("AddJpaProviderSupport").getClass().getConstructor().newInstance();
    AnAction vendor = group.getChildActions().get(0);
    assertEquals("Vendor", vendor.getTemplateText());
    PsiFile file = PsiManager.getInstance(f.project).findFile(f.facet.getMainDeploymentDescriptor().getVirtualFile());
    String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(file.getVirtualFile().getPath())));

    AnActionEvent outside = event(file, 0);
    group.update(outside);
    assertFalse(outside.getPresentation().isVisible());

    LocalDataSource dataSource = new LocalDataSource("db", "org.h2.Driver", "jdbc:h2:mem:shop", "sa", "secret");
    f.facet.setDataSourceId(f.unit("shop"), DbPsiFacade.getInstance(f.project).addDataSource(dataSource).getUniqueId());
    AnActionEvent inShop = event(file, text.indexOf("'shop'>") + 8);
    vendor.update(inShop);
    assertTrue(inShop.getPresentation().isEnabled());
    vendor.actionPerformed(inShop);
    Properties shop = f.unit("shop").getModelHelper().getPersistenceUnitProperties();
    assertEquals(Map.of("v.url", "jdbc:h2:mem:shop", "v.driver", "org.h2.Driver", "v.user", "sa", "v.password", "secret"), shop);

    vendor.actionPerformed(event(file, text.indexOf("'stock'>") + 8));
    assertEquals("v.Provider", f.unit("stock").getProvider().getValue());
    assertEquals(Map.of("v.url", "", "v.driver", "", "v.user", "", "v.password", ""), f.unit("stock").getModelHelper().getPersistenceUnitProperties());
  }

  private static AnActionEvent event(PsiFile file, int offset) {
    Editor editor = () -> () -> offset;
    return new AnActionEvent(Map.of(CommonDataKeys.PSI_FILE.getName(), file, CommonDataKeys.EDITOR.getName(), editor)::get);
  }
}
