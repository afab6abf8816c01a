/*
 * Checks that the browser-profile panel offered for a JSP page stores the profile typed into it.
 * The provider registered under the editor's hector panel extension point builds a panel for the
 * page, reset loads the stored value, a text edit marks the panel modified, and apply saves it, so
 * a fresh panel for the same page reads it back.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.jsp.impl.browserprofile.BrowserProfileProvider;
import com.intellij.openapi.editor.HectorComponentPanel;
import com.intellij.openapi.editor.HectorComponentPanelsProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JTextField;
import java.io.File;

import static com.intellij.psi.impl.source.jsp.JspFileIndexTest.page;
import static com.intellij.psi.impl.source.jsp.JspFileIndexTest.webModule;
import static org.junit.jupiter.api.Assertions.*;

class BrowserProfileProviderTest {
  @TempDir File dir;

  @Test
  void aPageKeepsTheBrowserProfileChosenInItsPanel() throws Exception {
    PackagingFixture f = webModule(dir, "a.jsp", "<b/>");
    BaseJspFile a = page(f, "a.jsp");
    HectorComponentPanelsProvider provider = ExtensionPointName.<HectorComponentPanelsProvider>create("com.intellij.hectorComponentProvider")
      .findExtension(BrowserProfileProvider.class);

    HectorComponentPanel panel = provider.createConfigurable(a);
    // The profile field is the second child (index 1) of the panel's component, so a layout change
    // that moves it breaks this cast.
    JTextField profile = (JTextField)panel.createComponent().getComponent(1);
    panel.reset();
    assertFalse(panel.isModified());
    profile.setText("mobile");
    assertTrue(panel.isModified());
    panel.apply();
    // A new panel with its own reset proves the value lives outside the first panel object.
    HectorComponentPanel again = provider.createConfigurable(a);
    again.reset();
    assertEquals("mobile", ((JTextField)again.createComponent().getComponent(1)).getText());

    // A plain text file gets no panel at all: createConfigurable returns null rather than an empty
    // panel.
    assertNull(provider.createConfigurable(PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(f.file("notes.txt", "")))),
               "no panel for a plain text file");
  }
}
