// Stand-in for the IDE host: the start. Reads the plug-in's descriptor, creates every registered class the way the
// host does (application components and services, extensions, actions; then a project over the given folder and
// its components and services) and prints a line for each.
package stubs;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.libraries.LibraryType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class HostStart {
  public static final String DESCRIPTOR = "META-INF/plugin.xml";
  /** The host's own extension points the plug-in extends, with the type of their extensions. */
  private static final Map<String, Class<?>> HOST_POINTS = Map.ofEntries(
    Map.entry("com.intellij.framework.type", FrameworkTypeEx.class),
    Map.entry("com.intellij.library.type", LibraryType.class),
    Map.entry("com.intellij.applicationConfigurable", Configurable.class),
    Map.entry("com.intellij.frameworkSupport", com.intellij.framework.addSupport.FrameworkSupportInModuleProvider.class),
    Map.entry("com.intellij.dom.fileDescription", com.intellij.util.xml.DomFileDescription.class),
    Map.entry("com.intellij.psi.referenceContributor", com.intellij.psi.PsiReferenceContributor.class),
    Map.entry("com.intellij.jam.deleteHandler", com.intellij.jam.view.JamDeleteHandler.class),
    Map.entry("com.intellij.runDashboardDefaultTypesProvider", com.intellij.execution.dashboard.RunDashboardDefaultTypesProvider.class),
    Map.entry("com.intellij.runDashboardCustomizer", com.intellij.execution.dashboard.RunDashboardCustomizer.class),
    Map.entry("com.intellij.remoteServer.viewContributor", com.intellij.remoteServer.impl.runtime.ui.RemoteServersViewContributor.class),
    Map.entry("com.intellij.runningApplicationUpdaterProvider", com.intellij.execution.update.RunningApplicationUpdaterProvider.class),
    Map.entry("com.intellij.runConfigurationProducer", com.intellij.execution.actions.RunConfigurationProducer.class),
    Map.entry("com.intellij.configurationType", com.intellij.execution.configurations.ConfigurationType.class),
    Map.entry("com.intellij.facetType", com.intellij.facet.FacetType.class),
    Map.entry("com.intellij.packaging.artifactType", com.intellij.packaging.artifacts.ArtifactType.class),
    Map.entry("com.intellij.packaging.elementType", com.intellij.packaging.elements.PackagingElementType.class),
    Map.entry("com.intellij.packaging.sourceItemProvider", com.intellij.packaging.ui.PackagingSourceItemsProvider.class),
    Map.entry("com.intellij.moduleBuilder", com.intellij.ide.starters.local.StarterModuleBuilder.class),
    Map.entry("com.intellij.fileTemplateGroup", com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory.class),
    Map.entry("com.intellij.predefinedMigrationMapProvider", com.intellij.refactoring.migration.PredefinedMigrationProvider.class),
    Map.entry("com.intellij.workspaceModel.facetContributor", com.intellij.workspaceModel.ide.legacyBridge.WorkspaceFacetContributor.class),
    Map.entry("com.intellij.workspaceModel.customFacetRelatedEntitySerializer",
              com.intellij.workspaceModel.ide.impl.jps.serialization.CustomFacetRelatedEntitySerializer.class),
    Map.entry("com.intellij.fileType", com.intellij.openapi.fileTypes.FileType.class),
    Map.entry("com.intellij.lang.parserDefinition", com.intellij.lang.ParserDefinition.class),
    Map.entry("com.intellij.annotator", com.intellij.lang.annotation.Annotator.class),
    Map.entry("com.intellij.codeInsight.parameterInfo", com.intellij.lang.parameterInfo.ParameterInfoHandler.class),
    Map.entry("com.intellij.lang.documentationProvider", com.intellij.xml.util.documentation.XHtmlDocumentationProvider.class),
    Map.entry("com.intellij.remoteServer.type", com.intellij.remoteServer.ServerType.class),
    Map.entry("com.intellij.remoteServer.util.deploymentRuntimeProvider", com.intellij.remoteServer.util.CloudDeploymentRuntimeProvider.class),
    Map.entry("com.intellij.projectStructureDetector", com.intellij.ide.util.projectWizard.importSources.ProjectStructureDetector.class),
    Map.entry("com.intellij.library.toolWindow", com.intellij.openapi.wm.ext.LibrarySearchHelper.class),
    Map.entry("com.intellij.toolWindow", com.intellij.openapi.wm.ToolWindowFactory.class),
    Map.entry("com.intellij.renamePsiElementProcessor", com.intellij.refactoring.rename.RenamePsiElementProcessor.class),
    Map.entry("com.intellij.findUsagesHandlerFactory", com.intellij.find.findUsages.FindUsagesHandlerFactory.class),
    Map.entry("com.intellij.standardResourceProvider", com.intellij.javaee.StandardResourceProvider.class),
    Map.entry("com.intellij.persistenceConsoleProvider", com.intellij.database.script.PersistenceConsoleProvider.class),
    Map.entry("com.intellij.classInheritorsSearch", com.intellij.util.QueryExecutor.class),
    Map.entry("com.intellij.referencesSearch", com.intellij.util.QueryExecutor.class),
    Map.entry("com.intellij.css.inclusionContext", com.intellij.psi.css.resolve.impl.CssInclusionContext.class),
    Map.entry("com.intellij.hectorComponentProvider", com.intellij.openapi.editor.HectorComponentPanelsProvider.class),
    Map.entry("com.intellij.webBrowserUrlProvider", com.intellij.ide.browsers.WebBrowserUrlProvider.class),
    Map.entry("com.intellij.http.localFileFinder", com.intellij.openapi.fileEditor.impl.http.LocalFileFinder.class),
    Map.entry("com.intellij.directClassInheritorsSearch", com.intellij.util.QueryExecutor.class),
    Map.entry("com.intellij.overridingMethodsSearch", com.intellij.util.QueryExecutor.class),
    Map.entry("com.intellij.intentionAction", com.intellij.codeInsight.intention.PsiElementBaseIntentionAction.class),
    Map.entry("com.intellij.localInspection", com.intellij.codeInspection.LocalInspectionTool.class),
    Map.entry("com.intellij.framework.detector", com.intellij.framework.detection.FacetBasedFrameworkDetector.class),
    Map.entry("com.intellij.dataSourceInfoProvider", com.intellij.persistence.database.autoconfig.DataSourceInfoProviderEx.class),
    Map.entry("com.intellij.fileBasedIndex", com.intellij.util.indexing.FileBasedIndexExtension.class),
    Map.entry("com.intellij.include.provider", com.intellij.psi.impl.include.FileIncludeProvider.class),
    Map.entry("com.intellij.metaDataContributor", com.intellij.psi.meta.MetaDataContributor.class),
    Map.entry("com.intellij.semContributor", com.intellij.semantic.SemContributor.class),
    Map.entry("com.intellij.concatenationAwareInjector", com.intellij.lang.injection.ConcatenationAwareInjector.class),
    Map.entry("com.intellij.multiHostInjector", com.intellij.lang.injection.MultiHostInjector.class));
  /** The host's extension points whose extensions belong to a project (made with what the project can supply). */
  private static final java.util.Set<String> PROJECT_POINTS = java.util.Set.of("com.intellij.hectorComponentProvider");
  /** The host's own application services the plug-in's classes are given: interface -> implementation. */
  private static final Map<String, String> HOST_SERVICES = Map.of(
    "com.intellij.openapi.roots.libraries.LibraryTablesRegistrar", "com.intellij.openapi.roots.libraries.LibraryTablesRegistrar",
    "com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager", "com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager",
    "com.intellij.psi.util.CachedValuesManager", "com.intellij.psi.util.CachedValuesManager",
    "com.intellij.openapi.vfs.VirtualFileManager", "com.intellij.openapi.vfs.VirtualFileManager",
    "com.intellij.ide.FrameStateManager", "com.intellij.ide.FrameStateManager");
  /**
   * The first of these attributes that an extension has names its class, whereas the host reads
   * the one attribute that its point's bean declares.
   */
  private static final List<String> CLASS_ATTRIBUTES = List.of("implementation", "implementationClass", "instance", "class", "librarySearchClass", "builderClass", "factoryClass");

  private final Consumer<String> myReport;
  private final List<String> myFailures = new ArrayList<>();

  private HostStart(Consumer<String> report) {
    myReport = report;
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("usage: HostStart <project folder>");
      System.exit(2);
    }
    try {
      start(new File(args[0]), System.out::println);
    }
    catch (IllegalStateException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  /** Starts the application and opens a project over the folder; throws when a registered class can't be created. */
  public static HostProject start(File projectDir, Consumer<String> report) throws Exception {
    Element root;
    try (InputStream in = HostStart.class.getClassLoader().getResourceAsStream(DESCRIPTOR)) {
      if (in == null) throw new IllegalStateException("no " + DESCRIPTOR + " on the class path");
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    Extensions.clear();
    ActionManager.getInstance().clear();
    // Only the host points listed in HOST_POINTS exist in this stub, so an extension of any other
    // host point fails with "no extension point".
    HOST_POINTS.forEach(Extensions::registerExtensionPoint);
    HostApplication application = new HostApplication();
    HOST_SERVICES.forEach(application::register);
    ApplicationManager.setApplication(application);
    HostProject project = new HostProject(application, projectDir);
    for (Project open : ProjectManager.getInstance().getOpenProjects()) ProjectManager.getInstance().closeProject(open);
    ProjectManager.getInstance().openProject(project);
    HostStart start = new HostStart(report);
    start.load(root, application, project);
    if (!start.myFailures.isEmpty()) {
      throw new IllegalStateException("could not create:\n  " + String.join("\n  ", start.myFailures));
    }
    return project;
  }

  private void load(Element root, HostApplication application, HostProject project) {
    String pluginId = text(child(root, "id"));
    for (Element point : descendants(root, "extensionPoint")) {
      String name = point.hasAttribute("qualifiedName") ? point.getAttribute("qualifiedName") : pluginId + "." + point.getAttribute("name");
      String type = point.hasAttribute("interface") ? point.getAttribute("interface") : point.getAttribute("beanClass");
      try {
        // The area attribute is not read, so project-level points are registered like application
        // ones.
        Extensions.registerExtensionPoint(name, Class.forName(type));
      }
      catch (ReflectiveOperationException | LinkageError e) {
        fail("extension point " + name, e);
      }
    }
    for (Element components : children(root, "application-components")) registerComponents(components, application);
    for (Element components : children(root, "project-components")) registerComponents(components, project);
    List<Element> extensions = new ArrayList<>();
    for (Element group : children(root, "extensions")) {
      String ns = group.hasAttribute("defaultExtensionNs") ? group.getAttribute("defaultExtensionNs") : pluginId;
      for (Element extension : children(group, null)) {
        switch (extension.getTagName()) {
          // Only serviceImplementation is read here; the headless and test implementations a
          // service may name are not used.
          case "applicationService" -> application.register(serviceInterface(extension), extension.getAttribute("serviceImplementation"));
          case "projectService" -> project.register(serviceInterface(extension), extension.getAttribute("serviceImplementation"));
          default -> {
            extension.setAttribute("qualifiedName", ns + "." + extension.getTagName());
            extensions.add(extension);
          }
        }
      }
    }
    // Every application component and service is created now, whereas the host creates services
    // only on first request.
    createAll(application, "application");
    for (Element extension : extensions) {
      String name = extension.getAttribute("qualifiedName");
      String className = CLASS_ATTRIBUTES.stream().filter(extension::hasAttribute).map(extension::getAttribute).findFirst()
        .orElse(text(child(extension, "className")));
      try {
        if (className == null) throw new ClassNotFoundException("no class named by <" + extension.getTagName() + ">");
        if (!Extensions.hasExtensionPoint(name)) throw new IllegalStateException("no extension point " + name);
        if (name.equals("com.intellij.moduleBuilder")) { // the host creates a module builder when the New Module wizard opens
          myReport.accept("registered module builder " + Class.forName(className).getName());
          continue;
        }
        Class<?> aClass = Class.forName(className);
        Object instance = extension.hasAttribute("fieldName") ? aClass.getField(extension.getAttribute("fieldName")).get(null)
                                                              : (PROJECT_POINTS.contains(name) ? project : application).instantiate(aClass);
        // Only public fields are set, and always with the raw attribute string, so a matching
        // field that is not a String fails this extension; the host's serializer converts the
        // value to the field's type.
        for (java.lang.reflect.Field field : aClass.getFields()) { // an extension bean's @Attribute fields take the registration's attributes
          com.intellij.util.xmlb.annotations.Attribute attribute = field.getAnnotation(com.intellij.util.xmlb.annotations.Attribute.class);
          if (attribute != null && extension.hasAttribute(attribute.value())) field.set(instance, extension.getAttribute(attribute.value()));
        }
        Extensions.registerExtension(name, instance);
        myReport.accept("created extension " + name + " " + className);
      }
      catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
        fail("extension " + name + " " + className, e);
      }
    }
    // Only <action> elements are registered, each created at once; the host also registers <group>
    // elements and creates an action only when it is first needed.
    for (Element action : descendants(root, "action")) {
      String className = action.getAttribute("class");
      try {
        ActionManager.getInstance().registerAction(action.getAttribute("id"), (AnAction)application.instantiate(Class.forName(className)));
        myReport.accept("created action " + action.getAttribute("id") + " " + className);
      }
      catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
        fail("action " + className, e);
      }
    }
    createAll(project, "project");
  }

  private static String serviceInterface(Element service) {
    return service.hasAttribute("serviceInterface") ? service.getAttribute("serviceInterface") : null;
  }

  private static void registerComponents(Element components, HostContainer container) {
    for (Element component : children(components, "component")) {
      // Only implementation-class and interface-class are read; headless-implementation-class and
      // component options are ignored here.
      String implementation = text(child(component, "implementation-class"));
      Element anInterface = child(component, "interface-class");
      container.register(anInterface == null ? null : text(anInterface), implementation);
    }
  }

  /** Creates the container's components and services, initialising components and opening project components. */
  private void createAll(HostContainer container, String level) {
    for (Map.Entry<String, String> entry : new ArrayList<>(container.getRegistered().entrySet())) {
      if (HOST_SERVICES.containsKey(entry.getKey())) continue; // the host's own, created when first asked for
      try {
        Object instance = container.getInstance(entry.getKey());
        if (instance instanceof BaseComponent) ((BaseComponent)instance).initComponent();
        if (instance instanceof ProjectComponent) ((ProjectComponent)instance).projectOpened();
        myReport.accept("created " + level + " " + entry.getValue());
      }
      catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
        fail(level + " " + entry.getValue(), e);
      }
    }
  }

  private void fail(String what, Throwable e) {
    myFailures.add(what + ": " + e);
  }

  private static Element child(Element parent, String tag) {
    List<Element> children = children(parent, tag);
    return children.isEmpty() ? null : children.get(0);
  }

  private static List<Element> children(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    if (parent == null) return result;
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && (tag == null || tag.equals(((Element)node).getTagName()))) result.add((Element)node);
    }
    return result;
  }

  private static List<Element> descendants(Element parent, String tag) {
    List<Element> result = new ArrayList<>();
    for (Element child : children(parent, null)) {
      if (child.getTagName().equals(tag)) result.add(child);
      result.addAll(descendants(child, tag));
    }
    return result;
  }

  private static String text(Element element) {
    return element == null ? null : element.getTextContent().trim();
  }
}
