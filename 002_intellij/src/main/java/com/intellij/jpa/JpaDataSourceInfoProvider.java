/*
 * Finds JDBC connection settings declared as properties of JPA persistence units and offers them
 * as data source candidates, then records which unit a created data source belongs to. An instance
 * initializer fills a list of per-vendor extractor functions. createDataSources runs every
 * extractor over the properties of each persistence unit of each JPA facet in a module, and pairs
 * each non-null result with the unit's PSI element. dataSourceCreatedImpl later finds the unit
 * again by that same element and stores the data source ID on its facet.
 */
package com.intellij.jpa;

import com.intellij.facet.FacetManager;
import com.intellij.javaee.JavaeePersistenceDescriptorsConstants;
import com.intellij.javaee.dataSource.DataSource;
import com.intellij.jpa.facet.JpaFacet;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.DataSourceInfoProvider;
import com.intellij.persistence.database.DataSourceInfo;
import com.intellij.persistence.database.autoconfig.DataSourceInfoProviderEx;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.NullableFunction;
import com.intellij.util.xml.DomElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JpaDataSourceInfoProvider extends DataSourceInfoProviderEx {

  /**
   * Property keys read by the glassfish extractor. Each vendor group below lists the driver, URL,
   * user and password keys in that order, which matches the parameter order of createProvider.
   */
  @NonNls public static final String GLASSFISH_DRIVER="jdbc.driver";
  @NonNls public static final String GLASSFISH_URL="jdbc.connection.string";
  @NonNls public static final String GLASSFISH_USER="jdbc.user";
  @NonNls public static final String GLASSFISH_PASSWORD="jdbc.password";

  /**
   * Prepended to the four HIBERNATE_ keys below; the hibernate extractor tries the prefixed key
   * before the bare one.
   */
  @NonNls public static final String HIBERNATE_PREFIX="hibernate.";
  @NonNls public static final String HIBERNATE_DRIVER="connection.driver_class";
  @NonNls public static final String HIBERNATE_URL="connection.url";
  @NonNls public static final String HIBERNATE_USER="connection.username";
  @NonNls public static final String HIBERNATE_PASS="connection.password";

  @NonNls public static final String TOPLINK_DRIVER="toplink.jdbc.driver";
  @NonNls public static final String TOPLINK_URL="toplink.jdbc.url";
  @NonNls public static final String TOPLINK_USER="toplink.jdbc.user";
  @NonNls public static final String TOPLINK_PASSWORD="toplink.jdbc.password";

  @NonNls public static final String OPENJPA_DRIVER="openjpa.ConnectionDriverName";
  @NonNls public static final String OPENJPA_URL="openjpa.ConnectionURL";
  @NonNls public static final String OPENJPA_USER="openjpa.ConnectionUserName";
  @NonNls public static final String OPENJPA_PASSWORD="openjpa.ConnectionPassword";

  @NonNls public static final String ECLIPSELINK_JDBC_DRIVER="eclipselink.jdbc.driver";
  @NonNls public static final String ECLIPSELINK_JDBC_URL="eclipselink.jdbc.url";
  @NonNls public static final String ECLIPSELINK_JDBC_USER="eclipselink.jdbc.user";
  @NonNls public static final String ECLIPSELINK_JDBC_PASSWORD="eclipselink.jdbc.password";

  /**
   * Extractors take the unit name, the unit properties and the project, and map one unit to a
   * DataSourceInfo or null. They run in insertion order, so a unit matched by several vendors gets
   * its pairs appended in this order: hibernate, glassfish, openjpa, toplink, eclipselink.
   */
  private final Collection<NullableFunction<Trinity<String, Properties, Project>,DataSourceInfo>> myProviders =
    new ArrayList<NullableFunction<Trinity<String, Properties, Project>, DataSourceInfo>>();
  {

    myProviders.add(new NullableFunction<Trinity<String, Properties, Project>, DataSourceInfo>() {
        // hibernate accepts the properties both with and without the "hibernate." prefix
        private String getProperty(Properties properties, @NonNls String name) {
          // A prefixed value wins. With both "hibernate.connection.url" and "connection.url" set,
          // the first is returned; the bare key is read only when the prefixed one is absent.
          String prop=properties.getProperty(HIBERNATE_PREFIX+name);
          if (prop!=null) {
            return prop;
          }
          return properties.getProperty(name);
        }

        // Each setting is looked up on its own, so the URL may come from a prefixed key while the
        // user comes from a bare key. Missing settings reach getInfo as null.
        public DataSourceInfo fun(Trinity<String, Properties, Project> pair) {
          final String driver=getProperty(pair.second,HIBERNATE_DRIVER);
          final String url=getProperty(pair.second,HIBERNATE_URL);
          final String user=getProperty(pair.second,HIBERNATE_USER);
          final String password=getProperty(pair.second,HIBERNATE_PASS);
          return DataSourceInfoProvider.getInfo(pair.third,"hibernate",pair.first,
                                                        driver,url,user,password);
        }
      });

    myProviders.add(createProvider("glassfish", GLASSFISH_DRIVER, GLASSFISH_URL, GLASSFISH_USER, GLASSFISH_PASSWORD));
    myProviders.add(createProvider("openjpa", OPENJPA_DRIVER, OPENJPA_URL, OPENJPA_USER, OPENJPA_PASSWORD));
    myProviders.add(createProvider("toplink", TOPLINK_DRIVER, TOPLINK_URL, TOPLINK_USER, TOPLINK_PASSWORD));
    myProviders.add(createProvider("eclipselink", ECLIPSELINK_JDBC_DRIVER, ECLIPSELINK_JDBC_URL,
                                   ECLIPSELINK_JDBC_USER, ECLIPSELINK_JDBC_PASSWORD));
  }

  /**
   * Builds an extractor for vendors that use exactly one key per setting, with no prefix fallback;
   * the provider string is handed to getInfo as the vendor label.
   */
  private static NullableFunction<Trinity<String, Properties, Project>, DataSourceInfo> createProvider(@NonNls final String provider,
                                                                                                      final String driverProp,
                                                                                                      final String urlProp,
                                                                                                      final String userProp,
                                                                                                      final String passwordProp) {
    return new NullableFunction<Trinity<String, Properties, Project>, DataSourceInfo>() {
        public DataSourceInfo fun(Trinity<String, Properties, Project> pair) {
          // An absent key yields null from Properties, and that null is passed on unchanged.
          final String driver=pair.second.getProperty(driverProp);
          final String url=pair.second.getProperty(urlProp);
          final String user=pair.second.getProperty(userProp);
          final String password=pair.second.getProperty(passwordProp);
          return DataSourceInfoProvider.getInfo(pair.third,provider,pair.first,
                                                             driver,url,user,password);
        }
      };
  }


  /**
   * Appends to result rather than replacing it. One unit can add several pairs, all with the same
   * PSI element, if it carries properties for more than one vendor.
   */
  protected void createDataSources(@NotNull final Module module, @NotNull final Collection<Pair<PsiElement, DataSourceInfo>> result,
                                   final boolean forceAll) {
    final Collection<JpaFacet> facets = FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID);
    for (JpaFacet facet : facets) {
      for (PersistencePackage unit : facet.getPersistenceUnits()) {
        // A unit that already has a data source ID is skipped unless forceAll is true, so ordinary
        // detection offers only units not yet linked by dataSourceCreatedImpl.
        if (!forceAll && null!=facet.getDataSourceId(unit)) continue;
        // The same Properties object is passed to every extractor for this unit.
        final Properties properties = unit.getModelHelper().getPersistenceUnitProperties();
        final Trinity<String, Properties, Project> parameter=
          Trinity.create(unit.getName().getValue(),properties,module.getProject());
        for (NullableFunction<Trinity<String, Properties, Project>, DataSourceInfo> provider : myProviders) {
          final DataSourceInfo info = provider.fun(parameter);
          if (null!=info) {
            // Must be computed exactly as in dataSourceCreatedImpl, because that method finds the
            // unit again by comparing these elements. XML-backed units use their XML element;
            // others use their identifying PSI element.
            final PsiElement psiElement =
              unit instanceof DomElement ? ((DomElement)unit).getXmlElement() : unit.getIdentifyingPsiElement();
            result.add(Pair.create(psiElement,info));
          }
        }
      }
    }
  }

  /**
   * Only the persistence descriptor counts, matched by exact file name, and files in test sources
   * are excluded. A PSI file with no virtual file is never relevant.
   */
  protected boolean isRelevantFile(@NotNull final PsiFile file) {
    final VirtualFile vfile = file.getVirtualFile();
    final ProjectFileIndex index = ProjectRootManager.getInstance(file.getProject()).getFileIndex();
    return vfile!=null && JavaeePersistenceDescriptorsConstants.PERSISTENCE_XML_META_DATA.getFileName().equals(vfile.getName()) && !index.isInTestSourceContent(vfile);
  }

  public void dataSourceCreated(@NotNull final Module module, @NotNull final DataSource dataSource,
                                @NotNull final Pair<PsiElement, DataSourceInfo> pair) {
    final Collection<JpaFacet> facets = FacetManager.getInstance(module).getFacetsByType(JpaFacet.ID);
    dataSourceCreatedImpl(dataSource, pair, facets);
  }

  /**
   * Every matching unit across all the given facets receives the data source's unique ID, not just
   * the first match. Once set, that ID makes createDataSources skip the unit when forceAll is
   * false.
   */
  public static void dataSourceCreatedImpl(final DataSource dataSource, final Pair<PsiElement, DataSourceInfo> pair,
                                           final Collection<? extends PersistenceFacet> facets) {
    for (PersistenceFacet facet : facets) {
          for (PersistencePackage unit : facet.getPersistenceUnits()) {
            final PsiElement psiElement =
              unit instanceof DomElement ? ((DomElement)unit).getXmlElement() : unit.getIdentifyingPsiElement();
            if (Comparing.equal(psiElement, pair.first)) {
              facet.setDataSourceId(unit,dataSource.getUniqueId());
            }
          }
        }
  }

  protected String getNotificationId() {
    return "JPA Data Source Detector";
  }

  public String getNotificationTitle() {
    return "Database Drivers Required";
  }

  /**
   * The product name is read at each call and inserted into fixed HTML; the link's href is the
   * literal "create".
   */
  public String getNotificationMessage() {
    return "<html><body><font face=\"verdana\">\n" +
           "   <font size=\"3\">JPA data sources detected, but some<br>\n" +
           "   additional drivers are required for " +
           ApplicationNamesInfo.getInstance().getProductName() + "<br>\n" +
           "   to connect to the database<br>\n" +
           "   <a href=\"create\">Download drivers</a><br>\n" +
           "</font></font></body></html>";
  }
}
