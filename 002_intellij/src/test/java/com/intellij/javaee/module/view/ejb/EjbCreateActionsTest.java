/*
 * Drives the EJB view's Create Interceptor action. ejbModule builds the module "shop" with an EJB
 * facet over "src", writes an ejb-jar.xml of the given version that declares the session bean
 * Cart, registers its DOM file element, and returns an event whose PSI element is "src".
 * answerDialogs then installs a test dialog answer that names the class com.shop.Audit and binds
 * it to Cart. The tests check the class file written, the interceptor and its binding in
 * ejb-jar.xml, the error path when the class file already exists, and that the action is disabled
 * below EJB 3.0.
 */
package com.intellij.javaee.module.view.ejb;

import com.intellij.codeInsight.intention.impl.CreateClassDialog;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** New interceptors from the EJB view: the class, its ejb-jar.xml entry, then its bindings to the beans. */
class EjbCreateActionsTest {
  @TempDir File dir;
  private PackagingFixture f;
  private DomFileElement<EjbJar> ejbJar;

  @AfterEach
  void stop() {
    // The test dialog answer is static, so it is removed after each test.
    DialogWrapper.setTestDialog(null);
  }

  /** An EJB facet over "src" whose ejb-jar.xml (of the version) declares the session bean Cart, and the event of "src" selected. */
  private AnActionEvent ejbModule(String version) throws Exception {
    f = new PackagingFixture(dir);
    Module module = f.module("shop", "src");
    f.ejbFacet(module);
    DomService.getInstance().clear();
    // The version is written into the ejb-jar version attribute, and
    // interceptorsAreOfferedFromEjb30On depends on this.
    XmlFile file = (XmlFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(f.file(
      "src/META-INF/ejb-jar.xml", "<ejb-jar version=\"" + version + "\"><enterprise-beans><session><ejb-name>Cart</ejb-name></session></enterprise-beans></ejb-jar>")));
    ejbJar = DomManager.getDomManager(f.project).getFileElement(file, EjbJar.class);
    DomService.getInstance().addFileElement(ejbJar);
    PsiDirectory src = PsiManager.getInstance(f.project).findDirectory(LocalFileSystem.getInstance().findFileByIoFile(new File(dir, "src")));
    // The data context answers only the PSI element key, with the "src" directory.
    return new AnActionEvent(dataId -> CommonDataKeys.PSI_ELEMENT.getName().equals(dataId) ? src : null);
  }

  /** The dialogs' titles, as they are answered: the new class is com.shop.Audit, bound to Cart. */
  private List<String> answerDialogs() {
    List<String> titles = new ArrayList<>();
    DialogWrapper.setTestDialog(dialog -> {
      titles.add(dialog.getTitle());
      // The class dialog's first field takes the name and its second the package. Every other
      // dialog is cast to the bindings dialog, so any other dialog type would fail the cast.
      if (dialog instanceof CreateClassDialog) {
        ((JTextField)dialog.getContentPanel().getComponent(0)).setText("Audit");
        ((JTextField)dialog.getContentPanel().getComponent(1)).setText("com.shop");
      }
      else ((InterceptorBindingsDialog)dialog).setBound("Cart", true);
      return DialogWrapper.OK_EXIT_CODE;
    });
    return titles;
  }

  @Test
  void newInterceptorClassIsRegisteredInEjbJarAndBound() throws Exception {
    AnActionEvent event = ejbModule("3.0");
    List<String> titles = answerDialogs();

    ActionManager.getInstance().getAction("Javaee.EjbView.CreateInterceptor").actionPerformed(event);

    // The bindings dialog comes second, and its title carries the qualified name of the new class.
    assertEquals(List.of("New Interceptor", "Bindings of Interceptor com.shop.Audit"), titles);
    assertTrue(Files.readString(new File(dir, "src/com/shop/Audit.java").toPath()).contains("package com.shop;\n\npublic class Audit {"));
    EjbJar root = ejbJar.getRootElement();
    assertEquals("com.shop.Audit", root.getInterceptors().getInterceptors().get(0).getInterceptorClass().getStringValue());
    assertEquals("com.shop.Audit", root.getAssemblyDescriptor().getInterceptorBindings().get(0).getInterceptorClasses().get(0).getStringValue());
  }

  @Test
  void aClassThatCannotBeCreatedIsReportedAndNotRegistered() throws Exception {
    AnActionEvent event = ejbModule("3.0");
    // An existing Audit.java makes creating the class fail.
    f.file("src/com/shop/Audit.java", "");
    List<String> titles = answerDialogs();
    List<String> messages = new ArrayList<>();
    // Messages gets its own test answer that records each message, and the finally block removes
    // it.
    Messages.setTestDialog(message -> {
      messages.add(message);
      return Messages.YES;
    });
    try {
      ActionManager.getInstance().getAction("Javaee.EjbView.CreateInterceptor").actionPerformed(event);
      // This waits for work queued on the event thread, so the error message is recorded before
      // the asserts run.
      SwingUtilities.invokeAndWait(() -> {});
    }
    finally {
      Messages.setTestDialog(null);
    }

    assertEquals(List.of("New Interceptor"), titles);
    assertEquals(List.of("class Audit exists"), messages, "the error is the message, its title the dialog's");
    // After the failure, ejb-jar.xml gets no interceptor, and no bindings dialog is shown.
    assertTrue(ejbJar.getRootElement().getInterceptors().getInterceptors().isEmpty());
  }

  @Test
  void interceptorsAreOfferedFromEjb30On() throws Exception {
    AnActionEvent event = ejbModule("2.1");
    // For a 2.1 ejb-jar, update disables the action.
    ActionManager.getInstance().getAction("Javaee.EjbView.CreateInterceptor").update(event);
    assertFalse(event.getPresentation().isEnabled());
  }
}
