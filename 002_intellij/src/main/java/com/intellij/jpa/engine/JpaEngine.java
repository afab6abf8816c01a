/*
 * Runs JPA console queries and generates SQL and DDL through a remote JPA facade obtained from
 * JpaConnectionManager. createQuery, getGenerateSqlInner and getGeneratedDdlInner each first call
 * ensureInitialized. When the entity manager is missing or closed, that method gets a connection,
 * writes a generated persistence.xml under the facade's persistence root and builds a new factory
 * and entity manager. createPersistenceXmlText fills the bundled template from the project's unit,
 * data source and properties. dispose calls the base dispose and terminate, then deletes the
 * generated file and any directories it left empty.
 */
package com.intellij.jpa.engine;

import com.intellij.database.DataBus;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.facet.Facet;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.model.common.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.Persistence;
import com.intellij.javaee.model.xml.persistence.PersistenceUnit;
import com.intellij.javaee.model.xml.persistence.PersistenceUnitTransactionType;
import com.intellij.javaee.model.xml.persistence.Property;
import com.intellij.jpa.JpaImplementationProvider;
import com.intellij.jpa.model.annotations.mapping.JamEntityMappings;
import com.intellij.jpa.remote.JpaFacade;
import com.intellij.jpa.remote.RemoteEntityManager;
import com.intellij.jpa.remote.RemoteEntityManagerFactory;
import com.intellij.jpa.remote.RemoteQuery;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.jpa.view.editor.PersistencePackageAsVirtualFileImpl;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.persistence.model.manipulators.PersistenceUnitManipulator;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.ModelMergerUtil;

import gnu.trove.THashSet;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JpaEngine extends JpaEngineBase {
  private static Logger LOG = Logger.getInstance("com.intellij.jpa.engine.JpaEngine");

  /**
   * Path of the last generated persistence.xml, or null; removeTemporaryFiles deletes it and then
   * clears this field.
   */
  private File myTemporaryJpaConfig;
  /**
   * Set together with the two fields below by ensureInitialized; releaseConnection clears only
   * this one and leaves the factory and entity manager fields as they are.
   */
  private JpaFacade myFacade;
  private RemoteEntityManagerFactory myEntityManagerFactory;
  private RemoteEntityManager myEntityManager;


  /**
   * Delegates to the base class check with the standard JPA EntityManager interface name.
   */
  public static boolean isAvailable(Module module) {
    return isClassAvailable(module, "javax.persistence.EntityManager");
  }

  public JpaEngine(DataBus.Producing messageBus, PersistencePackagePointer unitFile, ConsoleRunConfiguration configuration) {
    super(messageBus, unitFile, configuration);
  }

  public boolean isStarted() {
    // Started means the connection manager lists this configuration among the active ones for this
    // unit.
    return JpaConnectionManager.getInstance(myConfiguration.getProject()).getActiveConfigurations(myUnitFile).contains(myConfiguration);
  }

  protected void releaseConnection() {
    JpaConnectionManager.getInstance(myConfiguration.getProject()).releaseConnection(myUnitFile, myConfiguration);
    myFacade = null;
  }

  // (Re)creates the entity manager when it is missing or closed.
  private void ensureInitialized() throws Exception {
    // Any exception from the open check sends control into re-creation, including the
    // NullPointerException raised on the first call while myEntityManager is still null.
    try {
      if (!myEntityManager.isOpen()) {
        // Thrown only so that a closed manager takes the same re-creation path as a missing one.
        throw new IllegalStateException();
      }
    } catch (Exception e) {
      myFacade = JpaConnectionManager.getInstance(myConfiguration.getProject()).getConnection(myUnitFile, myConfiguration);
      // The descriptor is written before the factory is created, so the factory, which is looked
      // up by unit name, is built with the generated file in place under the persistence root.
      createJpaConfig(myFacade.getPersistenceRoot());
      myEntityManagerFactory = myFacade.createEntityManagerFactory(myUnitFile.getElementName());
      myEntityManager = myEntityManagerFactory.createEntityManager();
    }
  }

  @Override
  protected RemoteQuery createQuery(final String query) throws Exception {
    ensureInitialized();
    return myEntityManager.createQuery(query);
  }

  @Override
  protected String getGenerateSqlInner(String hqlQuery) {
    try {
      ensureInitialized();
      return myEntityManager.generateSql(hqlQuery);
    }
    catch (Exception e) {
      // Errors go to handleException with the current request context, and the method then returns
      // null instead of SQL.
      handleException(getRequestContext(), e);
    }
    return null;
  }

  @Override
  protected String getGeneratedDdlInner() {
    try {
      ensureInitialized();
      return myEntityManager.generateSchemaScript();
    }
    catch (Exception e) {
      // Same failure contract as getGenerateSqlInner: report the error, then return null.
      handleException(getRequestContext(), e);
    }
    return null;
  }

  public void dispose() {
    super.dispose();
    terminate();
    removeTemporaryFiles();
  }

  private void removeTemporaryFiles() {
    if (myTemporaryJpaConfig == null) return;

    File generatedDataDirectory = getTempDirectory(myConfiguration.getProject());
    File tmp = myTemporaryJpaConfig;
    // Walks upward from the file, deleting the file and then each parent that is now empty. For
    // example, with temp/x/META-INF/persistence.xml it deletes the file, then META-INF and x if
    // empty, and stops at temp. It also stops at a non-empty directory or at a failed delete.
    while(tmp != null && !FileUtil.filesEqual(tmp, generatedDataDirectory)) {
      // A plain file gives null here, so only the delete result decides whether the walk goes on.
      File[] files = tmp.isFile() ? null : tmp.listFiles();
      if (files != null && files.length > 0 || !tmp.delete()) {
        break;
      }
      tmp = tmp.getParentFile();
    }
    myTemporaryJpaConfig = null;
  }

  private void createJpaConfig(final String unitRoot) {
    // The previous file is removed first so that re-initializing does not leave an older
    // descriptor behind.
    removeTemporaryFiles();
    // Reads PSI and DOM models, so it waits for smart mode inside a read action. It yields null
    // when the unit is gone, the facet is not a PersistenceFacet or the module is disposed.
    myTemporaryJpaConfig = DumbService.getInstance(myConfiguration.getProject()).runReadActionInSmartMode(new Computable<File>() {
      @Nullable
      public File compute() {
        PersistencePackage unit = myUnitFile.findElement();
        Facet facet = (Facet)myUnitFile.getPersistenceFacet();
        if (unit == null || !(facet instanceof PersistenceFacet) || facet.getModule().isDisposed()) return null;
        return createTemporaryJpaConfig(((PersistenceFacet)facet), unit, unitRoot);
      }
    }); 
  }

  public static String createPersistenceXmlText(PersistenceFacet facet, PersistencePackage unit) {
    Project project = facet.getModule().getProject();
    Pair<String, Set<String>> template = loadJpaTemplate();
    // Builds an in-memory XML PSI file from the template text; every later edit goes through its
    // DOM model, and the final text is read back from it.
    XmlFile xmlFile = (XmlFile)PsiFileFactory.getInstance(project).createFileFromText(JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getFileName(), StdFileTypes.XML, template.first);
    DomFileElement<Persistence> fileElement = DomManager.getDomManager(project).getFileElement(xmlFile, Persistence.class);
    assert fileElement != null;

    DomElement parent = unit instanceof PersistenceUnit ? ((PersistenceUnit)unit).getParent() : null;
    // The version comes from the source unit's persistence root. If the unit is not a
    // PersistenceUnit under a Persistence element, "2.0" is used; an empty version keeps the
    // template's own.
    String versionString = (parent instanceof Persistence) ? ((Persistence)parent).getVersion().getStringValue() : "2.0";
    if (StringUtil.isNotEmpty(versionString)) {
      fileElement.getRootElement().getVersion().setStringValue(versionString);
    }

    PersistenceUnit pu = fileElement.getRootElement().addPersistenceUnit();
    pu.getName().setStringValue(unit.getName().getValue());
    pu.getExcludeUnlistedClasses().setStringValue(unit.getModelHelper().getExcludeUnlistedClasses().getStringValue());
    final JpaImplementationProvider provider = JpaUtil.findJpaProvider(facet, unit, true);
    if (provider != null) {

      pu.getProvider().setStringValue(provider.getProviderClassName());
    }
    // Always RESOURCE_LOCAL, whatever transaction type the source unit declares.
    pu.getTransactionType().setValue(PersistenceUnitTransactionType.RESOURCE_LOCAL);

    for (GenericValue<PsiFile> value : unit.getModelHelper().getJarFiles()) {
      pu.addJarFile().setStringValue(value.getStringValue());
    }

    for (GenericValue<PersistenceMappings> value : unit.getModelHelper().getMappingFiles(PersistenceMappings.class)) {
      pu.addMappingFile().setStringValue(value.getStringValue());
    }

    // The unit's listed classes; if it lists none, the entity classes found through annotation
    // mappings.
    for (String name : getMappedClasses(unit.getModelHelper().getClasses(), unit, facet)) {
      pu.addClass().setStringValue(name);
    }

    // This is the fresh set returned by loadJpaTemplate, so adding names to it below affects only
    // this call.
    final Set<String> filteredProperties = template.second;
    LocalDataSource localDataSource = findDataSource(project, PersistencePackageAsVirtualFileImpl.findFile(unit, facet));
    if (localDataSource != null) {
      PersistenceUnitManipulator manipulator =
        PersistenceHelper.getHelper().getManipulatorsRegistry().getManipulator(pu, PersistenceUnitManipulator.class);
      // When a manipulator exists, it writes the data source's connection properties into the
      // unit. Their names are then added to the filter, so the unit's own properties with the same
      // names are not added a second time.
      if (manipulator != null) {
        manipulator.setConnectionProperties(localDataSource);
        for (Property property : pu.getProperties().getProperties()) {
          filteredProperties.add(property.getName().getStringValue());
        }
      }
    }


    Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
    for (Object o : properties.keySet()) {
      String name = (String)o;
      // Template-ignored names and data-source-supplied names are skipped; every other unit
      // property is copied with its string value.
      if (filteredProperties.contains(name)) continue;
      Property property = pu.getProperties().addProperty();
      property.getName().setValue(name);
      property.getValue().setStringValue(properties.getProperty(name));
    }

    return xmlFile.getText();
  }

  private File createTemporaryJpaConfig(@NotNull PersistenceFacet facet, @NotNull PersistencePackage unit, String unitRoot) {
    String fileName = JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getFileName();
    final String text = createPersistenceXmlText(facet, unit);
    // The descriptor goes to unitRoot/META-INF/<persistence file name>, the location
    // removeTemporaryFiles later walks up from.
    File metaInf = new File(unitRoot, "META-INF");
    final File file = new File(metaInf, fileName);
    // The file is returned even when writing failed, so callers may get a path that was never written.
    writeTemporaryConfigText(file, text, new GenerationInfo(myProject, facet, unit, findDataSource(myProject, myUnitFile), null));
    return file;
  }

  public static Set<String> getMappedClasses(List<? extends GenericValue<PsiClass>> classes, PersistencePackage unit, PersistenceFacet facet) {
    THashSet<String> classNames = new THashSet<String>();

    // Entries whose string value is null are skipped, and the set removes duplicates.
    for (final GenericValue<PsiClass> value : classes) {
      ContainerUtil.addIfNotNull(value.getStringValue(), classNames);
    }
    // The fallback depends on the list being empty, not on the result. A list holding one entry
    // with a null value yields an empty set with no fallback.
    if (classes.isEmpty()) {
      // Picks the annotation-based part of the merged entity mappings; when there is none, no
      // classes are added.
      final JamEntityMappings jamMappings = ModelMergerUtil.getImplementation(facet.getEntityMappings(unit), JamEntityMappings.class);
      if (jamMappings != null) {
        for (Entity entity : jamMappings.getEntities()) {
          ContainerUtil.addIfNotNull(entity.getClazz().getStringValue(), classNames);
        }
      }
    }

    return classNames;
  }

  @NotNull
  public static Pair<String,Set<String>> loadJpaTemplate() {
    String template;
    try {
      template = FileUtil.loadTextAndClose(JpaEngine.class.getResourceAsStream("console-persistence.xml"));
    }
    catch (IOException e) {
      // On a read failure the error is logged and a bare persistence root is used, which carries
      // no ignore comments.
      LOG.error(e);
      template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\"/>";
    }
    
    // Because "." does not cross line ends, each match is confined to one line and captures up to
    // the last " -->" on that line, then is trimmed.
    Matcher matcher = Pattern.compile("<!-- ignore: (.*) -->").matcher(template);
    Set<String> strings = new THashSet<String>();
    while (matcher.find()) {
      strings.add(matcher.group(1).trim());
    }
    return Pair.create(template, strings);
  }
}
