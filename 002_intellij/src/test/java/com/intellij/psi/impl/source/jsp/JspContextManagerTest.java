/*
 * Checks how the JSP context manager picks and keeps the including page that gives an included
 * fragment its context. Two pages include one header. The manager lists both as candidates, falls
 * back to an including page until one is chosen, and stores a choice under the original file even
 * when it is set through a copy. The chooser panel writes its selection through the same manager.
 * The stored mapping follows the chosen page through a rename and the header through a move, then
 * is dropped when the chosen page is deleted.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.jsp.impl.contextchooser.JspContextChooserPanelProvider;
import com.intellij.openapi.editor.HectorComponentPanel;
import com.intellij.openapi.editor.HectorComponentPanelsProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComboBox;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static com.intellij.psi.impl.source.jsp.JspFileIndexTest.page;
import static com.intellij.psi.impl.source.jsp.JspFileIndexTest.webModule;
import static org.junit.jupiter.api.Assertions.*;

class JspContextManagerTest {
  @TempDir File dir;

  @Test
  void theChosenIncludingPageIsKeptThroughRenamesMovesAndDeletes() throws Exception {
    String include = "<%@ include file=\"/header.jspf\" %>";
    // Both pages include the header by the same absolute path, so the header has exactly two
    // candidate context pages.
    PackagingFixture f = webModule(dir, "a.jsp", include, "b.jsp", include, "header.jspf", "");
    JspContextManager manager = JspContextManager.getInstance(f.project);
    BaseJspFile a = page(f, "a.jsp"), b = page(f, "b.jsp"), header = page(f, "header.jspf");

    // The names are sorted because the test does not fix the order getSuitableContextFiles
    // returns.
    assertEquals("[a.jsp, b.jsp]", Arrays.toString(Arrays.stream(manager.getSuitableContextFiles(header)).map(PsiFile::getName).sorted().toArray()));
    assertNotNull(manager.getContextFile(header), "the first including page when none was chosen");
    // A page that nothing includes has no context file.
    assertNull(manager.getContextFile(a));
    // chosen from a copy of the header (as the editor's copies are): kept for the header itself
    manager.setContextFile(PackagingFixture.proxy(PsiFile.class, Map.of("getOriginalFile", header)), b);
    assertSame(b, manager.getContextFile(header));

    // the editor's panel offers the including pages and sets the one chosen
    HectorComponentPanelsProvider chooser = ExtensionPointName.<HectorComponentPanelsProvider>create("com.intellij.hectorComponentProvider")
      .findExtension(JspContextChooserPanelProvider.class);
    HectorComponentPanel panel = chooser.createConfigurable(header);
    // The combo box is the panel component's second child, and selecting an item marks the panel
    // modified until apply stores it.
    JComboBox<?> combo = (JComboBox<?>)panel.createComponent().getComponent(1);
    panel.reset();
    assertFalse(panel.isModified());
    combo.setSelectedItem(a);
    assertTrue(panel.isModified());
    panel.apply();
    assertSame(a, manager.getContextFile(header));
    // b is chosen again, so the rename below acts on the page that is currently mapped.
    combo.setSelectedItem(b);
    panel.apply();
    assertNull(chooser.createConfigurable(PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(f.file("page.html", "")))),
               "HTML outside the web roots");

    VirtualFile web = b.getVirtualFile().getParent();
    // The file is moved on disk first and only then is the name-change event fired, so the manager
    // can look the renamed file up and must now report c.jsp.
    Files.move(new File(dir, "web/b.jsp").toPath(), new File(dir, "web/c.jsp").toPath());
    VirtualFile c = LocalFileSystem.getInstance().findFileByIoFile(new File(dir, "web/c.jsp"));
    VirtualFileManager.getInstance().fireEvent(l -> l.propertyChanged(new VirtualFilePropertyEvent(c, VirtualFile.PROP_NAME, "b.jsp", "c.jsp")));
    assertEquals("c.jsp", manager.getContextFile(header).getName());

    new File(dir, "web/inc").mkdir();
    Files.move(new File(dir, "web/header.jspf").toPath(), new File(dir, "web/inc/header.jspf").toPath());
    VirtualFile moved = LocalFileSystem.getInstance().findFileByIoFile(new File(dir, "web/inc/header.jspf"));
    // The move event carries the old parent web and the new parent inc, and the mapping follows
    // the header to its new path.
    VirtualFileManager.getInstance().fireEvent(l -> l.fileMoved(new VirtualFileMoveEvent(moved, web, moved.getParent())));
    assertEquals("c.jsp", manager.getContextFile(page(f, "inc/header.jspf")).getName());

    Files.delete(new File(dir, "web/c.jsp").toPath());
    VirtualFileManager.getInstance().fireEvent(l -> l.fileDeleted(new VirtualFileEvent(c)));
    // After the delete event, both the configured context of the header and the persisted mappings
    // are empty, so no entry outlives the deleted page.
    assertNull(((JspContextManagerImpl)manager).getConfiguredContextFile(page(f, "inc/header.jspf")));
    assertTrue(((JspContextManagerImpl)manager).getState().getMappings().isEmpty());
  }
}
