// Stand-in for the IDE host: a column of a finder view. It lists the items of type T; the part right of the list shows
// the selected item: its own column or details (createRightComponent), or the default when nothing is selected.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import java.awt.BorderLayout;
import java.util.List;

public abstract class FinderRecursivePanel<T> extends JPanel implements Disposable {
  private final Project myProject;
  private final FinderRecursivePanel<?> myParent;
  private final DefaultListModel<T> myListModel = new DefaultListModel<>();
  private final JList<T> myList = new JList<>(myListModel);
  private final JSplitPane mySplitPane = new JSplitPane();

  protected FinderRecursivePanel(Project project, String groupId) {
    this(project, null, groupId);
  }

  protected FinderRecursivePanel(FinderRecursivePanel<?> parent) {
    this(parent.getProject(), parent, null);
  }

  protected FinderRecursivePanel(Project project, FinderRecursivePanel<?> parent, String groupId) {
    super(new BorderLayout());
    myProject = project;
    myParent = parent;
  }

  public void init() {
    mySplitPane.setLeftComponent(new JScrollPane(myList));
    mySplitPane.setRightComponent(createDefaultRightComponent());
    add(mySplitPane, BorderLayout.CENTER);
    myList.setCellRenderer((ListCellRenderer<T>)(list, value, index, selected, focused) -> {
      SimpleColoredComponent renderer = new SimpleColoredComponent();
      renderer.append(getItemText(value));
      renderer.setIcon(getItemIcon(value));
      doCustomizeCellRenderer(renderer, list, value, index, selected, focused);
      return renderer;
    });
    myList.addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting()) updateRightComponent(true);
    });
    updatePanel();
  }

  public Project getProject() {
    return myProject;
  }

  public FinderRecursivePanel<?> getParentFinder() {
    return myParent;
  }

  protected abstract List<T> getListItems();

  protected abstract String getItemText(T t);

  protected Icon getItemIcon(T t) {
    return null;
  }

  protected abstract boolean hasChildren(T t);

  protected JComponent createRightComponent(T t) {
    return null;
  }

  protected JComponent createDefaultRightComponent() {
    return new JLabel();
  }

  protected void doCustomizeCellRenderer(SimpleColoredComponent renderer, JList list, T value, int index, boolean selected,
                                         boolean hasFocus) {
  }

  public T getSelectedValue() {
    return myList.getSelectedValue();
  }

  public void setSelectedValue(T value) {
    myList.setSelectedValue(value, true);
  }

  public JComponent getRightComponent() {
    return (JComponent)mySplitPane.getRightComponent();
  }

  /** Data of the selection for actions; none by default. */
  public Object getData(String dataId) {
    return null;
  }

  /** Lists the items again, keeping the selection where the item is still listed. */
  public void updatePanel() {
    T selected = getSelectedValue();
    myListModel.clear();
    getListItems().forEach(myListModel::addElement);
    if (selected != null && myListModel.contains(selected)) myList.setSelectedValue(selected, false);
    updateRightComponent(true);
  }

  /** Shows the selected item right of the list; without force, only when it shows nothing yet. */
  public void updateRightComponent(boolean force) {
    if (!force && getRightComponent() != null) return;
    T selected = getSelectedValue();
    JComponent right = selected == null ? null : createRightComponent(selected);
    if (right instanceof FinderRecursivePanel) ((FinderRecursivePanel<?>)right).init();
    mySplitPane.setRightComponent(right == null ? createDefaultRightComponent() : right);
  }

  @Override
  public void dispose() {
  }
}
