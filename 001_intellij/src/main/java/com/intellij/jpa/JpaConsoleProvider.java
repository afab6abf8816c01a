/*
 * Works out which JPA query console actions to offer, either for a persistence unit taken from a
 * data context or for a query found under the caret in a QL, Java or XML file. Both paths check
 * the project, facet, unit and JPA engine, map units to virtual-file pointers, and build a list of
 * runners. That list holds one runner that opens a new console, plus one runner for each console
 * already open on the same unit. New consoles can take VM parameters and environment from an
 * existing Java application run configuration, picked from a sorted popup that is shared by the
 * runner classes below.
 */
package com.intellij.jpa;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.database.script.ScriptModel;
import com.intellij.database.script.ScriptModelUtil;
import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.RunManager;
import com.intellij.execution.application.ApplicationConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.ide.presentation.VirtualFilePresentation;
import com.intellij.jam.JamMessages;
import com.intellij.jam.model.util.JamCommonUtil;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.jpa.engine.JpaConsole;
import com.intellij.jpa.engine.JpaConsoleBase;
import com.intellij.jpa.engine.JpaEngine;
import com.intellij.jpa.engine.QlScriptModel;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.PersistenceDataKeys;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.JavaeeIcons;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies persistence console runners for JPA facets, built either from an IDE data context or
 * from a PSI element with an optional editor.
 */
public class JpaConsoleProvider extends PersistenceConsoleProvider {

  /**
   * Returns true only when the unit's model helper reports no additional mapping; units that have
   * one are left out of every runner list.
   */
  public static boolean canOpenConsoleInSeparatedProcess(PersistencePackage unit) {
    return unit.getModelHelper().getAdditionalMapping() == null;
  }

  /**
   * Uses the same checks as getRunners(DataContext), except that it needs a PersistenceUnit
   * instead of a JpaFacet and does not look up the unit's virtual file.
   */
  @Override
  public boolean hasRunners(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT.getData(dataContext);
    return project != null && facet != null && unit instanceof PersistenceUnit && unit.isValid() &&
           canOpenConsoleInSeparatedProcess(unit) &&
           facet.getQlLanguage() != null &&
           JpaEngine.isAvailable(facet.getModule());
  }

  public boolean hasRunners(@NotNull PsiElement element, @Nullable Editor editor) {
    final PsiFile file = element.getContainingFile();
    // Only QL files, plain Java files and plain XML files can hold a query this provider can run.
    if (!(file instanceof QlFile) && !JamCommonUtil.isPlainJavaFile(file) && !JamCommonUtil.isPlainXmlFile(file)) {
      return false;
    }
    final Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module != null && JpaEngine.isAvailable(module)) {
      // Runners exist only when a QL file, either the file itself or one injected into a host
      // under the element, can be found.
      return findQlFile(file, element) != null;
    }
    else {
      return false;
    }
  }

  @NotNull
  @Override
  public List<Runner> getRunners(@NotNull DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    PersistenceFacet facet = PersistenceDataKeys.PERSISTENCE_FACET.getData(dataContext);
    PersistencePackage unit = PersistenceDataKeys.PERSISTENCE_UNIT.getData(dataContext);
    // All these checks must pass before a runner is built; if any fails the list is empty, not
    // null.
    boolean enable =
      project != null && facet instanceof JpaFacet &&
      unit != null && unit.isValid() && canOpenConsoleInSeparatedProcess(unit) &&
      facet.getQlLanguage() != null &&
      JpaEngine.isAvailable(facet.getModule());
    if (!enable) {
      return Collections.emptyList();
    }
    // The unit has to map to a virtual file pointer, because runners and open consoles are matched
    // to their target by that pointer.
    PersistencePackageAsVirtualFileImpl unitFile = PersistencePackageAsVirtualFileImpl.findFile(unit, facet);
    if (unitFile == null) {
      return Collections.emptyList();
    }

    final ArrayList<Runner> result = new ArrayList<Runner>();
    // The new-console runner always comes first, followed by any consoles already open on this
    // unit.
    result.add(new MyRunner(project, unitFile));
    addDefaultRunners(result, project, unitFile, null);

    return result;
  }

  @NotNull
  public List<Runner> getRunners(@NotNull final PsiElement element, Editor editor) {
    final PsiFile file = element.getContainingFile();
    if (!(file instanceof QlFile) && !JamCommonUtil.isPlainJavaFile(file) && !JamCommonUtil.isPlainXmlFile(file)) {
      return Collections.emptyList();
    }
    final Module module = ModuleUtilCore.findModuleForPsiElement(file);

    if (module != null && JpaEngine.isAvailable(module)) {
      List<PersistencePackagePointer> unitFiles = new ArrayList<PersistencePackagePointer>();
      // Collects pointers for every persistence unit, in this module's facets and in facets it
      // depends on, whose facet has a QL language; units that have no file are skipped by
      // addIfNotNull.
      for (PersistenceFacet facet : PersistenceCommonUtil.getAllPersistenceFacetsWithDependencies(module)) {
        if (facet.getQlLanguage() == null) {
          continue;
        }
        for (PersistencePackage unit : facet.getPersistenceUnits()) {
          if (unit instanceof PersistenceUnit && canOpenConsoleInSeparatedProcess(unit)) {
            ContainerUtil.addIfNotNull(PersistencePackageAsVirtualFileImpl.findFile(unit, facet), unitFiles);
          }
        }
      }
      if (unitFiles.isEmpty()) {
        return Collections.emptyList();
      }

      final QlFile qlFile = findQlFile(file, element);
      final QlScriptModel model = qlFile == null ? null : createScriptModel(file, qlFile);
      // A query file with no statements gives no runners, so there is never an empty query to run.
      if (model == null || !model.statements().hasNext()) {
        return Collections.emptyList();
      }

      final ArrayList<Runner> result = new ArrayList<Runner>();
      // One query runner covers all the collected units, and the user chooses among them later;
      // existing consoles are added for each unit with the same script model, so they run this
      // query.
      result.add(new MyQueryRunner(module.getProject(), unitFiles, model));
      for (PersistencePackagePointer unit : unitFiles) {
        addDefaultRunners(result, module.getProject(), unit, model);
      }
      return result;
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * Adds a runner for each active console in the project whose target equals the given unit
   * pointer; a null model makes that runner only show the console.
   */
  private static void addDefaultRunners(Collection<Runner> result, Project project, PersistencePackagePointer unit, QlScriptModel model) {
    for (JpaConsole jpaConsole : JpaConsole.getActiveConsoles(project)) {
      if (jpaConsole.getTarget().equals(unit)) {
        result.add(new MyConsoleRunner(jpaConsole, model));
      }
    }
  }

  /**
   * Injected fragments are copied into a standalone in-memory file named "a.ql" in the fragment's
   * language, built from the unescaped text, so the model sees the query without host-language
   * escapes; a top-level QL file is wrapped directly.
   */
  public static QlScriptModel createScriptModel(@NotNull PsiFile file, @NotNull QlFile qlFile) {
    final Project project = file.getProject();
    final InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(project);
    if (injectedLanguageManager.isInjectedFragment(qlFile)) {
      String text = injectedLanguageManager.getUnescapedText(qlFile);
      PsiFile a_ql = PsiFileFactory.getInstance(project).createFileFromText("a.ql", qlFile.getLanguage(), text);
      QlFile copyQlFile = (QlFile)a_ql;
      return new QlScriptModel(copyQlFile);
    }
    return new QlScriptModel(qlFile);
  }

  @Nullable
  public static QlFile findQlFile(PsiFile file, PsiElement element) {
    final QlFile qlFile;
    if (file instanceof QlFile) {
      qlFile = (QlFile)file;
    }
    else {
      PsiLanguageInjectionHost host;
      if (JamCommonUtil.isPlainJavaFile(file)) {
        // In Java, if the enclosing literal refers to a query defined somewhere else, that query's
        // element is used as the injection host, and the literal is the fallback.
        final PsiLiteralExpression literal = PsiTreeUtil.getParentOfType(element, PsiLiteralExpression.class);
        JpaQueryReferenceProvider.QueryReference queryReference = literal == null ? null :
                                                                  JpaUtil.findReferenceOfType(literal.getReferences(), JpaQueryReferenceProvider.QueryReference.class);
        final PsiElement queryElement = queryReference == null ? null : JpaUtil.getQueryElement(queryReference.resolveQuery());
        host = ObjectUtils.tryCast(ObjectUtils.chooseNotNull(queryElement, literal), PsiLanguageInjectionHost.class);
      }
      else {
        host = PsiTreeUtil.getParentOfType(element, PsiLanguageInjectionHost.class);
      }
      final Ref<QlFile> qlFileRef = Ref.create(null);
      if (host != null) {
        // Injection is forced on the host before the enumerate call below visits its injected
        // files.
        InjectedLanguageUtil.forceInjectionOnElement(host);
        InjectedLanguageUtil.enumerate(host, new PsiLanguageInjectionHost.InjectedPsiVisitor() {
          public void visit(@NotNull PsiFile injectedPsi, @NotNull List<PsiLanguageInjectionHost.Shred> places) {
            if (injectedPsi instanceof QlFile) {
              // When the host has more than one injected QL file, the last one visited is kept.
              qlFileRef.set((QlFile)injectedPsi);
            }
          }
        });
        qlFile = qlFileRef.get();
      }
      else {
        qlFile = null;
      }
    }
    return qlFile;
  }

  /**
   * Opens a fresh console for a single unit, with either a default or a user-chosen run
   * configuration.
   */
  public static class MyRunner extends Runner {
    private final Project myProject;
    /**
     * Pointer to the unit's virtual file; its element name is used to preselect a matching run
     * configuration.
     */
    private final PersistencePackagePointer myUnitFile;

    public MyRunner(Project project, PersistencePackageAsVirtualFileImpl unitFile) {
      myProject = project;
      myUnitFile = unitFile;
    }

    public String getDisplayName() {
      return "JPA Console";
    }

    public Icon getIcon() {
      return JavaeeIcons.JPA_ICON;
    }

    public boolean isAlreadyRunning() {
      return false;
    }

    public void run() {
      // A plain run ignores existing run configurations and uses a new default
      // ConsoleRunConfiguration.
      runInner(ConsoleRunConfiguration.newConfiguration(myProject));
    }

    @Nullable
    public PopupStep<?> getOptionsStep() {
      // Returns null when the project has no Java application configuration with VM parameters, so
      // there are then no options to pick from.
      return getConfigurationsPopupStep(myProject, myUnitFile.getElementName(), new Processor<ConsoleRunConfiguration>() {
        @Override
        public boolean process(ConsoleRunConfiguration configuration) {
          runInner(configuration);
          return true;
        }
      });
    }

    protected void runInner(ConsoleRunConfiguration configuration) {
      JpaConsole.newConsole(myUnitFile).withRunConfiguration(configuration).build().showConsole(true);
    }
  }

  /**
   * Opens a new console and runs the query model in it, against one unit taken from a list that
   * may hold several.
   */
  public static class MyQueryRunner extends Runner {
    private final Project myProject;
    /**
     * May hold several units; getOptionsStep sorts this list in place, by URL.
     */
    private final List<PersistencePackagePointer> myUnits;
    private final QlScriptModel myModel;

    public MyQueryRunner(Project project, List<PersistencePackagePointer> units, QlScriptModel model) {
      myProject = project;
      myUnits = units;
      myModel = model;
    }

    public String getDisplayName() {
      return "JPA Console";
    }

    public Icon getIcon() {
      return JavaeeIcons.JPA_ICON;
    }

    public boolean isAlreadyRunning() {
      return false;
    }

    public Project getProject() {
      return myProject;
    }

    public PopupStep<?> getOptionsStep() {
      // With one unit the unit list is skipped and the configuration popup is shown directly,
      // which may be null.
      if (myUnits.size() == 1) {
        return getConfigurationStep(myUnits.get(0));
      }
      Collections.sort(myUnits, new Comparator<PersistencePackagePointer>() {
        @Override
        public int compare(PersistencePackagePointer o1, PersistencePackagePointer o2) {
          // The pointers are cast to VirtualFile for their URLs, because findFile builds them as
          // virtual file objects.
          return Comparing.compare(((VirtualFile)o1).getUrl(), ((VirtualFile)o2).getUrl());
        }
      });
      //noinspection unchecked
      return new BaseListPopupStep<PersistencePackagePointer>("Persistence Unit", myUnits) {
        @Override
        public boolean isSpeedSearchEnabled() {
          return true;
        }

        @NotNull
        @Override
        public String getTextFor(PersistencePackagePointer unit) {
          PersistenceFacet facet = unit.getPersistenceFacet();
          final String unitName = unit.getElementName();
          // Labels each unit as module name, then "/", then unit name, with a localized
          // placeholder for unnamed units, for example "core/ordersUnit".
          return facet.getModule().getName() + "/" +
                 (StringUtil.isNotEmpty(unitName) ? unitName : JamMessages.message("unnamed.element.presentable.name"));
        }

        @Override
        public Icon getIconFor(PersistencePackagePointer unit) {
          return VirtualFilePresentation.getIcon((VirtualFile)unit);
        }

        @SuppressWarnings("unchecked")
        @Override
        public PopupStep onChosen(final PersistencePackagePointer unit, final boolean finalChoice) {
          // If there are Java configurations to choose from, a second popup step follows; if not,
          // the query runs at once with a default configuration.
          PopupStep<?> popupStep = getConfigurationStep(unit);
          if (popupStep != null) {
            return popupStep;
          }
          // Running is deferred with invokeLater, and FINAL_CHOICE is returned so the popup chain
          // finishes.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
              runInner(unit, ConsoleRunConfiguration.newConfiguration(myProject), myModel);
            }
          });
          return FINAL_CHOICE;
        }
      };
    }

    @Nullable
    private PopupStep<?> getConfigurationStep(final PersistencePackagePointer unit) {
      return getConfigurationsPopupStep(myProject, unit.getElementName(), new Processor<ConsoleRunConfiguration>() {
        @Override
        public boolean process(ConsoleRunConfiguration configuration) {
          runInner(unit, configuration, myModel);
          return true;
        }
      });
    }

    public void run() {
      // Uses the current first entry of myUnits, which getOptionsStep's in-place sort can reorder.
      runInner(myUnits.get(0), ConsoleRunConfiguration.newConfiguration(myProject), myModel);
    }

    protected void runInner(@NotNull PersistencePackagePointer unit, @NotNull ConsoleRunConfiguration configuration, @NotNull QlScriptModel model) {
      // The text of the first statement becomes the console's initial query text, while the whole
      // model is executed below.
      String text = model.statements().asCursor().transform(ScriptModelUtil.TO_TEXT).first();
      JpaConsole console = JpaConsole.newConsole(unit).withRunConfiguration(configuration).withQuery(text).build();
      console.showConsole(false);
      // The queries run in the console's current editor only if beforeExecuteQueries agrees.
      if (console.beforeExecuteQueries(model)) {
        console.executeQueries(console.getLanguageConsole().getCurrentEditor(), model);
      }
    }
  }

  /**
   * Wraps a console that is already open, so it reports itself as running and takes its title and
   * icon from the console.
   */
  public static class MyConsoleRunner extends Runner {

    private final JpaConsoleBase myConsole;
    /**
     * Null means the runner only brings the console to the front and executes nothing.
     */
    private final ScriptModel myModel;

    public MyConsoleRunner(@NotNull JpaConsoleBase console, @Nullable ScriptModel model) {
      myConsole = console;
      myModel = model;
    }

    public String getDisplayName() {
      return myConsole.getTitle();
    }

    public Icon getIcon() {
      return myConsole.getToolWindowIcon();
    }

    public boolean isAlreadyRunning() {
      return true;
    }

    public void run() {
      if (myModel == null) {
        myConsole.showConsole(true);
      }
      else if (myConsole.beforeExecuteQueries(myModel)) {
        myConsole.executeQueries(myConsole.getLanguageConsole().getCurrentEditor(), myModel);
      }
    }
  }


  /**
   * Keeps only ApplicationConfiguration instances that have non-empty VM parameters; all other
   * configuration types give null and are dropped.
   */
  @SuppressWarnings("unchecked")
  public static List<RunConfiguration> getJavaRunConfigurations(Project project) {
    List<RunConfiguration> list = ContainerUtil.newArrayList();
    for (RunConfiguration o : RunManager.getInstance(project).getAllConfigurationsList()) {
      String vmParameters = o instanceof ApplicationConfiguration ? ((CommonJavaRunConfigurationParameters)o).getVMParameters() : null;
      if (StringUtil.isNotEmpty(vmParameters)) {
        list.add(o);
      }
    }
    return list;
  }

  @Nullable
  public static ListPopupStep<?> getConfigurationsPopupStep(final Project project, String selectedName, final Processor<ConsoleRunConfiguration> processor) {
    // If there are no such configurations the method returns null and never offers a lone
    // "<default>" entry.
    final List<RunConfiguration> runConfigurations = getJavaRunConfigurations(project);
    if (runConfigurations.isEmpty()) {
      return null;
    }
    final ConsoleRunConfiguration noArgs = ConsoleRunConfiguration.newConfiguration(project);
    noArgs.setName("<default>");
    // A fresh ConsoleRunConfiguration named "<default>" is added to the list, but the sort in
    // createConfigurationsPopupStep decides where it ends up.
    runConfigurations.add(0, noArgs);

    return createConfigurationsPopupStep(runConfigurations, selectedName, new Processor<RunConfiguration>() {
      @Override
      public boolean process(RunConfiguration profile) {
        // Each choice turns into a new ConsoleRunConfiguration; for Java configurations the VM
        // parameters, a copy of the environment in insertion order, and the name are taken over,
        // so the original is never changed.
        final ConsoleRunConfiguration result = ConsoleRunConfiguration.newConfiguration(project);
        if (profile instanceof CommonJavaRunConfigurationParameters) {
          final CommonJavaRunConfigurationParameters javaParams = (CommonJavaRunConfigurationParameters)profile;
          result.VM_PARAMETERS = javaParams.getVMParameters();
          result.VM_ENV = ContainerUtil.newLinkedHashMap(javaParams.getEnvs());
          result.setName(profile.getName());
        }
        return processor.process(result);
      }
    });
  }

  @NotNull
  public static <T extends RunProfile> ListPopupStep<T> createConfigurationsPopupStep(@NotNull List<T> profiles,
                                                                                     @Nullable String selectedName,
                                                                                     @NotNull final Processor<T> onChosen) {
    // Sorts a copy, so the caller's list keeps its order.
    List<T> runConfigurations = ContainerUtil.newArrayList(profiles);
    Collections.sort(runConfigurations, NAME_COMPARATOR);
    final String hint = selectedName;

    BaseListPopupStep<T> popupStep = new BaseListPopupStep<T> ("Configurations", runConfigurations) {
      @Override
      public boolean isSpeedSearchEnabled() {
        return true;
      }

      @NotNull
      @Override
      public String getTextFor(RunProfile configuration) {
        final String name = configuration.getName();
        // The entry whose name equals the selected name gets a trailing " *", for example "orders"
        // becomes "orders *".
        return hint != null && hint.equals(name) ? name + " *" : name;
      }

      @Override
      public Icon getIconFor(RunProfile o) {
        return o.getIcon();
      }

      @Override
      public PopupStep onChosen(final T configuration, boolean finalChoice) {
        // The callback is deferred with invokeLater, and FINAL_CHOICE is returned so the popup
        // finishes before the callback runs.
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            onChosen.process(configuration);
          }
        });
        return FINAL_CHOICE;
      }
    };
    if (hint != null) {
      // Index 0 is the fallback default; the loop moves it to the first entry with a matching
      // name. Example: selectedName "orders" with the sorted list ["<default>", "orders"] sets
      // index 1.
      popupStep.setDefaultOptionIndex(0);
      int size = runConfigurations.size();
      for (int i = 0; i < size; i++) {
        RunProfile runConfiguration = runConfigurations.get(i);
        if (runConfiguration.getName().equals(hint)) {
          popupStep.setDefaultOptionIndex(i);
          break;
        }
      }
    }
    return popupStep;
  }

  /**
   * Orders profiles by name with String.compareTo, which is case-sensitive and throws on a null
   * name.
   */
  private static final Comparator<RunProfile> NAME_COMPARATOR = new Comparator<RunProfile>() {
    @Override
    public int compare(RunProfile p1, RunProfile p2) {
      return p1.getName().compareTo(p2.getName());
    }
  };
}
