/*
 * Edits which deployment sources a Java EE run configuration deploys at server startup, and the
 * settings for each one. The constructor builds a list of sources with an add/remove/edit toolbar.
 * Each source in the list gets a DeploymentModelSettingsPanel, kept in myPanels and added as a
 * named card to the properties area; selecting exactly one source shows its card. resetEditorFrom
 * rebuilds the list, panels and cards from the stored models, and applyEditorTo writes them back
 * in list order. The deploy order handler keeps the list either in user order or sorted by name,
 * as the provider asks. Adding or removing an artifact also switches its build-before-run option
 * and notifies the editor context.
 */
package com.intellij.javaee.deployment.ui;

import com.intellij.ide.DataManager;
import com.intellij.javaee.deployment.ArtifactDeploymentSource;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.deployment.ExternalFileDeploymentProvider;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ModuleDeploymentSource;
import com.intellij.javaee.deployment.ui.actions.AddArtifactToDeployAction;
import com.intellij.javaee.deployment.ui.actions.AddArtifactToDeployActionRunnable;
import com.intellij.javaee.deployment.ui.actions.AddExternalFileToDeployAction;
import com.intellij.javaee.deployment.ui.actions.AddModuleToDeployAction;
import com.intellij.javaee.deployment.ui.actions.OpenArtifactEditorAction;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.DeploymentSettingsImpl;
import com.intellij.javaee.run.configuration.view.JavaeeRunConfigurationEditorContext;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Disposer;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactPointer;
import com.intellij.packaging.artifacts.ArtifactPointerManager;
import com.intellij.packaging.impl.run.BuildArtifactsBeforeRunTaskProvider;
import com.intellij.reference.SoftReference;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ListSpeedSearch;
import com.intellij.ui.SortedListModel;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Insets;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeploymentSettingsPanel extends SettingsEditor<CommonStrategy> {
  private static final Logger LOG = Logger.getInstance("#com.intellij.javaee.deployment.DeploymentSettingsPanel");
  /**
   * Client property key under which createEditor stores a weak reference to this editor on the
   * root panel, so getPanelByComponent can find the editor from a component.
   */
  @NonNls private static final String DEPLOYMENT_SETTINGS_PANEL_KEY = "ARTIFACT_DEPLOYMENT_SETTINGS_PANEL_KEY";
  /**
   * Orders sources by presentable name with case-sensitive String.compareTo, so "Zeta" sorts
   * before "alpha" because uppercase letters come first.
   */
  private static final Comparator<DeploymentSource> DEPLOYMENT_SOURCE_COMPARATOR = new Comparator<DeploymentSource>() {
    @Override
    public int compare(final DeploymentSource o1, final DeploymentSource o2) {
      return o1.getPresentableName().compareTo(o2.getPresentableName());
    }
  };
  private JPanel myMainPanel;
  private JPanel myPropertiesPanel;
  private JPanel myDeploymentModelsListPanel;
  private JBList myDeploymentModelsList;
  private final CommonStrategy myCommonModel;
  private final DeploymentProvider myDeploymentProvider;
  private final JavaeeRunConfigurationEditorContext myEditorContext;
  /**
   * One settings panel per source, keyed by source equality; it must stay in step with the list
   * items and the cards in myPropertiesPanel, since applyEditorTo looks up a panel for every
   * listed source.
   */
  private final Map<DeploymentSource, DeploymentModelSettingsPanel> myPanels = new HashMap<>();
  private final Project myProject;
  /**
   * Decides whether the list order is user-defined or sorted; the order of its items becomes the
   * order of the models saved by applyEditorTo.
   */
  private final DeployOrderHandler myDeployOrderHandler;

  public DeploymentSettingsPanel(@NotNull final CommonStrategy commonModel, @NotNull DeploymentProvider deploymentProvider,
                                 @NotNull JavaeeRunConfigurationEditorContext editorContext) {
    // Must run first: it creates myMainPanel, myPropertiesPanel and myDeploymentModelsListPanel,
    // which the following lines use.
    $$$setupUI$$$();
    myCommonModel = commonModel;
    myProject = commonModel.getProject();
    myDeploymentProvider = deploymentProvider;
    myEditorContext = editorContext;
    myPropertiesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Providers for which deploy order matters get a plain list the user can reorder; all others
    // get a list sorted by name with the up/down buttons turned off.
    myDeployOrderHandler = deploymentProvider.isDeployOrderMatter() ? new CustomDeployOrderHandler() : new SortedDeployOrderHandler();
    // createListModel stores the model inside the handler, so later handler calls change the same
    // model this list shows.
    myDeploymentModelsList = new JBList(myDeployOrderHandler.createListModel());
    myDeploymentModelsList.getEmptyText().setText("Nothing to deploy");
    // Type-to-find in the list matches on the presentable name; the cast relies on every list
    // element being a DeploymentSource.
    new ListSpeedSearch(myDeploymentModelsList, new Function<Object, String>() {
      @Override
      public String fun(final Object o) {
        return ((DeploymentSource)o).getPresentableName();
      }
    });
    // Every selection change swaps the card shown in the properties area.
    myDeploymentModelsList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        updateArtifactPropertiesPanel();
      }
    });
    myDeploymentModelsList.setCellRenderer(new DeploymentModelListCellRenderer());

    final ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(myDeploymentModelsList);
    final ExternalFileDeploymentProvider externalFileDeploymentProvider = deploymentProvider.getExternalFileDeploymentProvider();
    final boolean hasExternalProvider = externalFileDeploymentProvider != null;
    final boolean moduleDeployAllowed = deploymentProvider.isModuleDeployAllowed();
    // When modules or external files can also be deployed, the add button opens a popup to choose
    // the kind; otherwise it goes straight to adding an artifact.
    if (moduleDeployAllowed || hasExternalProvider) {
      toolbarDecorator.setAddAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton anActionButton) {
          // The second argument makes the group a popup; the artifact action is always its first
          // entry.
          DefaultActionGroup addGroup = new DefaultActionGroup(null, true);
          addGroup.add(new AddArtifactToDeployAction(DeploymentSettingsPanel.this));
          if (hasExternalProvider) {
            addGroup.add(new AddExternalFileToDeployAction(DeploymentSettingsPanel.this, externalFileDeploymentProvider));
          }

          if (moduleDeployAllowed) {
            addGroup.add(new AddModuleToDeployAction(DeploymentSettingsPanel.this));
          }

          final ListPopup listPopup = JBPopupFactory.getInstance()
            .createActionGroupPopup(null, addGroup, DataManager.getInstance().getDataContext(anActionButton.getContextComponent())
              , JBPopupFactory.ActionSelectionAid.MNEMONICS, false);
          listPopup.show(anActionButton.getPreferredPopupPoint());
        }
      });
    }
    else {
      toolbarDecorator.setAddActionName("Add Artifact to Deploy");
      toolbarDecorator.setAddAction(new AddArtifactToDeployActionRunnable(this));
    }
    toolbarDecorator.setRemoveAction(new AnActionButtonRunnable() {
      @Override
      public void run(AnActionButton button) {
        // Removes every selected source at once, not just the focused one.
        removeModels(getSelectedSources());
      }
    });
    final OpenArtifactEditorAction openArtifactEditorAction = new OpenArtifactEditorAction(this);
    // Binds the edit-source shortcut over the list panel; passing this as the parent disposable
    // ties the binding's lifetime to this editor.
    openArtifactEditorAction.registerCustomShortcutSet(CommonShortcuts.getEditSource(), myDeploymentModelsListPanel, this);
    toolbarDecorator.addExtraAction(openArtifactEditorAction);
    myDeployOrderHandler.customizeToolbarDecorator(toolbarDecorator);
    myDeploymentModelsListPanel.add(toolbarDecorator.createPanel(), BorderLayout.CENTER);

    // Nothing is selected yet, so this shows the "empty" card.
    updateArtifactPropertiesPanel();
  }

  /**
   * Drops artifact sources whose artifact is no longer among the project's artifacts; module and
   * external-file sources are kept. Sources are collected first and removed afterwards, so the
   * list is not changed while it is being iterated.
   */
  public void updateDeploymentModels() {
    final Set<Artifact> artifacts = new HashSet<>(Arrays.asList(ArtifactManager.getInstance(myProject).getArtifacts()));
    List<DeploymentSource> toRemove = new ArrayList<>();
    for (DeploymentSource deploymentSource : myDeployOrderHandler.getItems()) {
      if (deploymentSource instanceof ArtifactDeploymentSource) {
        if (!artifacts.contains(((ArtifactDeploymentSource)deploymentSource).getArtifact())) {
          toRemove.add(deploymentSource);
        }
      }
    }
    removeModels(toRemove);
    myMainPanel.revalidate();
  }

  private void updateArtifactPropertiesPanel() {
    final List<DeploymentSource> selected = getSelectedSources();
    // Showing properties needs a single source; with none or several selected the blank card is
    // shown.
    if (selected.size() == 1) {
      showCard(getCardName(selected.get(0)));
    }
    else {
      showCard("empty");
    }
  }

  public List<DeploymentSource> getSelectedSources() {
    final List<DeploymentSource> models = new ArrayList<>();
    for (Object value : myDeploymentModelsList.getSelectedValues()) {
      models.add((DeploymentSource)value);
    }
    return models;
  }

  /**
   * Card key for a source, e.g. a source named "web.war" uses the card "source:web.war".
   */
  private static String getCardName(@NotNull DeploymentSource source) {
    return "source:" + source.getPresentableName();
  }

  /**
   * Relies on the CardLayout set on myPropertiesPanel when the form is built.
   */
  private void showCard(String name) {
    ((CardLayout)myPropertiesPanel.getLayout()).show(myPropertiesPanel, name);
  }

  protected void resetEditorFrom(final CommonStrategy s) {
    final DeploymentSettings settings = s.getDeploymentSettings();
    // The selection is captured before the list is cleared so it can be restored, by equality,
    // after the sources are added back.
    final List<DeploymentSource> selected = getSelectedSources();
    myDeployOrderHandler.clearItems();
    myPanels.clear();
    // The provider is passed as the message so a failed assertion shows which provider was in use.
    LOG.assertTrue(settings != null, myDeploymentProvider);
    List<DeploymentModel> models = settings.getDeploymentModels();
    for (final DeploymentModel deploymentModel : models) {
      createPanel(s, deploymentModel);
    }
    // Each setSelectedValue replaces the current selection and scrolls to the value.
    for (final DeploymentSource source : selected) {
      myDeploymentModelsList.setSelectedValue(source, true);
    }
    // With no earlier selection, the first source is selected so its properties are shown at once.
    if (selected.isEmpty() && myDeploymentModelsList.getItemsCount() > 0) {
      myDeploymentModelsList.setSelectedIndex(0);
    }
  }

  private void createPanel(@NotNull CommonStrategy commonStrategy, @NotNull DeploymentModel model) {
    final DeploymentModelSettingsPanel panel = new DeploymentModelSettingsPanel(model, commonStrategy, myDeploymentProvider);
    // Registering under this editor means the panel is disposed when the editor is.
    Disposer.register(this, panel);
    panel.loadFrom(model);
    final DeploymentSource source = model.getDeploymentSource();
    myPanels.put(source, panel);
    // The card is added before the source enters the list, so a later selection of the source
    // always finds a card to show.
    myPropertiesPanel.add(panel.getMainPanel(), getCardName(source));
    myDeployOrderHandler.addItem(source);
  }

  protected void applyEditorTo(final CommonStrategy s) throws ConfigurationException {
    final DeploymentSettingsImpl deploymentSettings = s.getDeploymentSettings();

    LOG.assertTrue(deploymentSettings != null, myDeploymentProvider);

    // Existing models are indexed by source so they are reused and keep any state not shown in the
    // panels.
    final Map<DeploymentSource, DeploymentModel> source2model = new HashMap<>();
    for (final DeploymentModel model : deploymentSettings.getDeploymentModels()) {
      source2model.put(model.getDeploymentSource(), model);
    }
    final List<DeploymentModel> result = new ArrayList<>();
    for (final DeploymentSource source : myDeployOrderHandler.getItems()) {
      final DeploymentModelSettingsPanel panel = myPanels.get(source);
      // remove, not get, so each stored model is taken at most once; models whose sources are no
      // longer listed are simply left out of the result. Example: stored models for A and B with
      // the list showing B, C gives [B's model, a new model for C].
      DeploymentModel resultModel = source2model.remove(source);
      if (resultModel == null) {
        resultModel = myDeploymentProvider.createNewDeploymentModel(s, source);
      }
      // Each panel writes its edited values into the reused or new model.
      panel.applyTo(resultModel);
      result.add(resultModel);
    }
    // Replaces the stored models wholesale, in the current list order.
    deploymentSettings.setModels(result);
  }

  public void markForDeployment(final Artifact artifact) {
    // An artifact that is already listed is ignored, so the same artifact is never added twice.
    if (getAddedArtifacts().contains(artifact)) return;

    // The artifact is wrapped in a pointer from the project's pointer manager rather than held
    // directly by the source.
    final ArtifactPointer pointer = ArtifactPointerManager.getInstance(myProject).createPointer(artifact);
    final ArtifactDeploymentSource source = JavaeeDeploymentUtil.getInstance().createArtifactDeploymentSource(pointer);
    addDeploymentModel(source);
  }

  @NotNull
  protected JComponent createEditor() {
    // A weak reference, so the component property does not keep this editor alive after it is
    // disposed.
    myMainPanel.putClientProperty(DEPLOYMENT_SETTINGS_PANEL_KEY, new WeakReference<>(this));
    return myMainPanel;
  }

  @Nullable
  public static DeploymentSettingsPanel getPanelByComponent(final Component component) {
    // Only Swing JComponents carry client properties; anything else gives null.
    if (!(component instanceof JComponent)) {
      return null;
    }
    final JComponent jComponent = (JComponent)component;
    DeploymentSettingsPanel settingsPanel = getPanelFromProperty(jComponent);
    if (settingsPanel != null) return settingsPanel;

    // Searches only the direct children, one level down, not the whole component tree.
    for (final Component child : jComponent.getComponents()) {
      if (child instanceof JComponent) {
        settingsPanel = getPanelFromProperty((JComponent)child);
        if (settingsPanel != null) {
          return settingsPanel;
        }
      }
    }

    return null;
  }

  @Nullable
  private static DeploymentSettingsPanel getPanelFromProperty(final JComponent jComponent) {
    // Unchecked cast; dereference gives null both when no property is set and when the referenced
    // editor has been collected.
    final WeakReference<DeploymentSettingsPanel> ref = (WeakReference<DeploymentSettingsPanel>)jComponent.getClientProperty(DEPLOYMENT_SETTINGS_PANEL_KEY);
    return SoftReference.dereference(ref);
  }

  /**
   * For each source: take it out of the list, drop its panel and card, and switch off
   * build-before-run for artifacts. The change event fires once after the loop, even when the
   * given list is empty.
   */
  public void removeModels(List<DeploymentSource> sources) {
    for (DeploymentSource source : sources) {
      myDeployOrderHandler.removeItem(source);
      final DeploymentModelSettingsPanel panel = myPanels.remove(source);
      if (panel != null) {
        myPropertiesPanel.remove(panel.getMainPanel());
      }

      if (source instanceof ArtifactDeploymentSource) {
        onArtifactDeploymentChanged((ArtifactDeploymentSource)source, false);
      }
    }
    myEditorContext.fireDeploymentSettingsChanged();
  }

  public DeploymentProvider getDeploymentProvider() {
    return myDeploymentProvider;
  }

  /**
   * Artifacts whose source no longer resolves (null artifact) are skipped; markForDeployment uses
   * this set to avoid duplicates.
   */
  public Set<Artifact> getAddedArtifacts() {
    final Set<Artifact> result = new HashSet<>();
    for (DeploymentSource source : myDeployOrderHandler.getItems()) {
      if (source instanceof ArtifactDeploymentSource) {
        ContainerUtil.addIfNotNull(((ArtifactDeploymentSource)source).getArtifact(), result);
      }
    }
    return result;
  }

  /**
   * Same as getAddedArtifacts but for module sources, skipping unresolved modules.
   */
  public Set<Module> getAddedModules() {
    final Set<Module> result = new HashSet<>();
    for (DeploymentSource source : myDeployOrderHandler.getItems()) {
      if (source instanceof ModuleDeploymentSource) {
        ContainerUtil.addIfNotNull(((ModuleDeploymentSource)source).getModule(), result);
      }
    }
    return result;
  }

  public void addDeploymentModel(final DeploymentSource deploymentSource) {
    final DeploymentModel model = myDeploymentProvider.createNewDeploymentModel(myCommonModel, deploymentSource);
    // A provider that still returns null from createNewDeploymentModel is logged as an error and
    // nothing is added.
    if (model == null) {
      LOG.error(myDeploymentProvider.getClass() + " uses deprecated 'createNewDeploymentModel' method");
      return;
    }
    createPanel(myCommonModel, model);
    // Clearing the selection first makes the new source the only selected one, which shows its
    // card through the selection listener.
    myDeploymentModelsList.setSelectedIndices(ArrayUtil.EMPTY_INT_ARRAY);
    myDeploymentModelsList.setSelectedValue(deploymentSource, true);
    if (deploymentSource instanceof ArtifactDeploymentSource) {
      onArtifactDeploymentChanged((ArtifactDeploymentSource)deploymentSource, true);
    }
    myEditorContext.fireDeploymentSettingsChanged();
  }

  /**
   * Adding an artifact turns on its build-before-run option and removing it turns that option off;
   * an artifact that no longer resolves is skipped.
   */
  private void onArtifactDeploymentChanged(final ArtifactDeploymentSource deploymentSource, final boolean added) {
    final Artifact artifact = deploymentSource.getArtifact();
    if (artifact != null) {
      BuildArtifactsBeforeRunTaskProvider.setBuildArtifactBeforeRunOption(myMainPanel, myProject, artifact, added);
    }
  }

  public Project getProject() {
    return myProject;
  }

  // Builds the form: the models list on the left, a card panel with per-source properties on the right
  private void $$$setupUI$$$() {
    final JPanel panel1 = new JPanel();
    myMainPanel = panel1;
    panel1.setLayout(new BorderLayout(0, 0));
    // Records which border factory the title border below comes from.
    panel1.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");
    panel1.setBorder(IdeBorderFactory.PlainSmallWithoutIndent.createTitledBorder(null, "Deploy at the server startup", 0, 0, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(panel2, BorderLayout.CENTER);
    final JPanel panel3 = new JPanel();
    myDeploymentModelsListPanel = panel3;
    panel3.setLayout(new BorderLayout(0, 0));
    panel2.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                           GridConstraints.SIZEPOLICY_WANT_GROW,
                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel panel4 = new JPanel();
    myPropertiesPanel = panel4;
    // Card area: one card per source plus the blank card added at the end.
    panel4.setLayout(new CardLayout(0, 0));
    panel2.add(panel4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_VERTICAL,
                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel panel5 = new JPanel();
    panel5.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // The card name must match the "empty" name used by updateArtifactPropertiesPanel, which shows
    // it when no single source is selected.
    panel4.add(panel5, "empty");
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same root as createEditor but does not register the client property that
    // getPanelByComponent reads.
    return myMainPanel;
  }

  /**
   * Shows each source by its presentable name and icon instead of its toString text.
   */
  private static class DeploymentModelListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
                                                  final boolean cellHasFocus) {
      // The superclass call sets the selection and focus colours; only the text and icon are
      // replaced afterwards.
      final Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if (value instanceof DeploymentSource) {
        final DeploymentSource source = (DeploymentSource)value;
        setText(source.getPresentableName());
        setIcon(source.getIcon());
      }
      return component;
    }
  }

  /**
   * Holds the list model created by createListModel; createListModel must be called before any
   * other handler method, or getListModel returns null.
   */
  private abstract class DeployOrderHandlerBase<T extends AbstractListModel> implements DeployOrderHandler {
    private T myListModel;

    public AbstractListModel createListModel() {
      myListModel = doCreateListModel();
      return myListModel;
    }

    protected final T getListModel() {
      return myListModel;
    }

    protected abstract T doCreateListModel();
  }

  /**
   * Keeps sources in the order they were added; the toolbar decorator is left unchanged, so the
   * user can reorder the list.
   */
  private class CustomDeployOrderHandler extends DeployOrderHandlerBase<DefaultListModel> {

    protected DefaultListModel doCreateListModel() {
      return new DefaultListModel();
    }

    @Override
    public Iterable<DeploymentSource> getItems() {
      // Builds a new list from an array copy of the model, so callers may change the model while
      // iterating the result.
      return ContainerUtil.map(getListModel().toArray(), new Function.Self<Object, DeploymentSource>());
    }

    @Override
    public void clearItems() {
      getListModel().clear();
    }

    @Override
    public void addItem(DeploymentSource item) {
      // New sources are appended at the end of the deployment order.
      getListModel().addElement(item);
    }

    @Override
    public void removeItem(DeploymentSource item) {
      // Removes the first element equal to the given source.
      getListModel().removeElement(item);
    }

    @Override
    public void customizeToolbarDecorator(ToolbarDecorator toolbarDecorator) {
    }
  }

  /**
   * Keeps sources sorted by DEPLOYMENT_SOURCE_COMPARATOR no matter the insertion order.
   */
  private class SortedDeployOrderHandler extends DeployOrderHandlerBase<SortedListModel<DeploymentSource>> {

    protected SortedListModel<DeploymentSource> doCreateListModel() {
      return SortedListModel.create(DEPLOYMENT_SOURCE_COMPARATOR);
    }

    @Override
    public Iterable<DeploymentSource> getItems() {
      return getListModel().getItems();
    }

    @Override
    public void clearItems() {
      getListModel().clear();
    }

    @Override
    public void addItem(DeploymentSource item) {
      getListModel().add(item);
    }

    @Override
    public void removeItem(DeploymentSource item) {
      getListModel().remove(item);
    }

    @Override
    public void customizeToolbarDecorator(ToolbarDecorator toolbarDecorator) {
      // Manual moving is turned off because the sort decides the order.
      toolbarDecorator.disableUpDownActions();
    }
  }

  /**
   * Common view of the list contents for both ordering modes; the panel changes the list only
   * through these methods.
   */
  private interface DeployOrderHandler {
    AbstractListModel createListModel();

    Iterable<DeploymentSource> getItems();

    void clearItems();

    void addItem(DeploymentSource item);

    void removeItem(DeploymentSource item);

    void customizeToolbarDecorator(ToolbarDecorator toolbarDecorator);
  }
}
