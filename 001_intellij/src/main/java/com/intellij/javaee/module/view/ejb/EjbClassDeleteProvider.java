/*
 * Deletes an EJB interface class shown in a tree view, after the user confirms, and can also
 * delete its companion interface. The class's EJB role comes from OldEjbRolesUtil. For beans with
 * home interfaces, each home interface is paired with the component interface of the same view,
 * and the reverse. doDeleteElement shows a dialog titled by the class's role, then deletes inside
 * an undoable command and a write action, labelled in local history.
 */
package com.intellij.javaee.module.view.ejb;

import com.intellij.history.LocalHistory;
import com.intellij.history.LocalHistoryAction;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.ejb.OldEjbRolesUtil;
import com.intellij.javaee.ejb.role.EjbClassRole;
import com.intellij.javaee.ejb.role.EjbClassRoleEnum;
import com.intellij.javaee.model.common.ejb.EjbWithHome;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.module.view.J2EEAbstractDeleteProvider;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.util.IncorrectOperationException;

public class EjbClassDeleteProvider extends J2EEAbstractDeleteProvider {

  private static final Logger LOG = Logger.getInstance("#com.intellij.j2ee.ejb.actions.EjbClassDeleteProvider");
  private final PsiClass myClass;

  public EjbClassDeleteProvider(final Project project, PsiClass aClass, final AbstractTreeBuilder treeBuilder) {
    super(project, treeBuilder);
    myClass = aClass;
  }

  /**
   * Returns the interface that plays the same role in the other view, such as home to local home
   * or local to remote. It returns null when the class has no EJB role or the bean has no home
   * interfaces.
   */
  private static PsiClass getSameRoleClass(final PsiClass aClass) {
    final EjbClassRole role = OldEjbRolesUtil.getEjbRole(aClass);
    if (role == null) return null;
    final EnterpriseBean ejb = role.getEnterpriseBean();
    if (!(ejb instanceof EjbWithHome)) return null;
    final EjbWithHome elementWithHome = (EjbWithHome)ejb;
    switch(role.getType()) {
      // A remote home interface maps to the bean's local home. That value can itself be null if
      // the bean declares none.
      case EJB_CLASS_ROLE_HOME_INTERFACE: return elementWithHome.getLocalHome().getValue();
      case EJB_CLASS_ROLE_LOCAL_HOME_INTERFACE: return elementWithHome.getHome().getValue();
      case EJB_CLASS_ROLE_LOCAL_INTERFACE: return elementWithHome.getRemote().getValue();
      case EJB_CLASS_ROLE_REMOTE_INTERFACE: return elementWithHome.getLocal().getValue();
      default: return null;
    }
  }

  /**
   * Returns the interface paired with this one in the same view: home with remote, and local home
   * with local, in both directions. The companion is offered for deletion together with the class.
   */
  private static PsiClass getCompanionClass(final PsiClass aClass) {
    final EjbClassRole role = OldEjbRolesUtil.getEjbRole(aClass);
    if (role == null) return null;
    final EnterpriseBean ejb = role.getEnterpriseBean();
    if (!(ejb instanceof EjbWithHome)) return null;
    final EjbWithHome elementWithHome = (EjbWithHome)ejb;
    switch(role.getType()) {
      case EJB_CLASS_ROLE_HOME_INTERFACE: return elementWithHome.getRemote().getValue();
      case EJB_CLASS_ROLE_LOCAL_HOME_INTERFACE: return elementWithHome.getLocal().getValue();
      case EJB_CLASS_ROLE_LOCAL_INTERFACE: return elementWithHome.getLocalHome().getValue();
      case EJB_CLASS_ROLE_REMOTE_INTERFACE: return elementWithHome.getHome().getValue();
      // The bean class itself has no companion, so only the class is deleted.
      case EJB_CLASS_ROLE_EJB_CLASS: return null;
      default: return null;
    }
  }

  public void doDeleteElement(DataContext dataContext) {
    // The companion is worked out before the dialog opens, so the dialog can show it. The same
    // value is deleted later, even if the model changes while the dialog is open.
    final PsiClass companionClass = getCompanionClass(myClass);
    final DeleteEjbClassDialog dialog = new DeleteEjbClassDialog(myProject, myClass, companionClass, getText());
    // If the dialog is cancelled, nothing is changed and no command is recorded.
    if (!dialog.showAndGet()) {
      return;
    }
    // The command groups the deletions into a single undo step. PSI changes also need the write
    // action below.
    CommandProcessor.getInstance().executeCommand(myProject, new Runnable() {
      public void run() {
        Runnable action = new Runnable() {
          public void run() {
            final String name = J2EEBundle.message("local.vcs.label.name.deleting.ejb.class", myClass.getQualifiedName());
            final LocalHistoryAction a = LocalHistory.getInstance().startAction(name);
            try {
              // If the user unchecks class deletion, the command still runs and records its
              // history label, but no class is deleted.
              if(dialog.isDeleteClasses()) {
                myClass.delete();
                // If the first delete fails, the exception skips this line, so the companion
                // survives.
                if(companionClass != null) companionClass.delete();
              }
            }
            catch (IncorrectOperationException e) {
              // Errors are logged, not rethrown. The finally block still closes the local history
              // action.
              LOG.error(e);
              return;
            }
            finally {
              a.finish();
            }
          }
        };
        ApplicationManager.getApplication().runWriteAction(action);
      }
    }, J2EEBundle.message("command.name.delete.ejb.class"), null);
  }

  /**
   * Returns null when the class has no EJB role. Home and remote interfaces get the remote title.
   * Every other role, including local home, local and the bean class, gets the local title.
   */
  private String getText() {
    final EjbClassRole role = OldEjbRolesUtil.getEjbRole(myClass);
    if (role == null) return null;
    final String title;
    if (role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_HOME_INTERFACE ||
        role.getType() == EjbClassRoleEnum.EJB_CLASS_ROLE_REMOTE_INTERFACE) {
      title = J2EEBundle.message("dialog.title.remove.ejb.remote.interface");
    } else {
      title = J2EEBundle.message("dialog.title.remove.ejb.local.interface");
    }
    return title;
  }

}
