/*
 * Defines the Jakarta EE project wizard. It offers three starters, each with its own dependency
 * config and library catalogue, and turns the user's choices into generated files. getStarterPack
 * builds the catalogue. The wizard state in starterContext (project type, language, template type,
 * chosen library ids and starter) then drives getAssets, getGeneratorContextProperties and
 * getFilePathsToOpen, which share the same library-id predicates so that the generated samples,
 * the war flag and the opened files agree. validateConfiguration checks the JDK for the Jakarta
 * starters, and applyAdditionalChanges passes the created module to every registered integration.
 */
package com.intellij.javaee.starter

import com.intellij.icons.AllIcons
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.starters.JavaStartersBundle
import com.intellij.ide.starters.local.DependencyConfig
import com.intellij.ide.starters.local.GeneratorAsset
import com.intellij.ide.starters.local.GeneratorEmptyDirectory
import com.intellij.ide.starters.local.GeneratorTemplateFile
import com.intellij.ide.starters.local.Library
import com.intellij.ide.starters.local.LibraryCategory
import com.intellij.ide.starters.local.StandardAssetsProvider
import com.intellij.ide.starters.local.Starter
import com.intellij.ide.starters.local.StarterContextProvider
import com.intellij.ide.starters.local.StarterModuleBuilder
import com.intellij.ide.starters.local.StarterPack
import com.intellij.ide.starters.local.wizard.StarterInitialStep
import com.intellij.ide.starters.shared.LibraryLink
import com.intellij.ide.starters.shared.LibraryLinkType
import com.intellij.ide.starters.shared.StarterLanguage
import com.intellij.ide.starters.shared.StarterProjectType
import com.intellij.ide.starters.shared.StarterSettings
import com.intellij.ide.starters.shared.StarterTestRunner
import com.intellij.javaee.J2EEBundle
import com.intellij.javaee.starter.JavaeeWizardInitialStep.Companion.getTemplateType
import com.intellij.javaee.starter.JavaeeWizardInitialStep.TemplateType
import com.intellij.openapi.module.Module
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.JavaSdkVersion
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.ultimate.PluginVerifier
import com.intellij.util.containers.ContainerUtil
import icons.JavaUltimateIcons
import javax.swing.Icon

/**
 * Module builder whose starter ids ("javaee8", "jakartaee9", "jakartaee10") link the library
 * catalogue to template names. The descriptor-template lookups at the bottom of the class accept
 * only those three ids.
 */
class JavaeeModuleBuilder : StarterModuleBuilder() {
    /**
     * Runs on every construction, before the wizard can call any other method of this builder.
     */
    init {
        PluginVerifier.verifyUltimatePlugin()
    }

    /**
     * Builder id and display names are fixed strings. Only the description is looked up in the
     * message bundle.
     */
    override fun getBuilderId(): String ="javaee"
    override fun getName(): String = "Jakarta EE"
    override fun getPresentableName(): String = "Jakarta EE"
    override fun getDescription(): String = J2EEBundle.message("javaee.starter.module.builder.description")
    override fun getNodeIcon(): Icon = JavaUltimateIcons.Javaee.JakartaEE

    /**
     * Offsets the weight by 3 from whatever the base class returns at call time, so a change to
     * the base value carries through here.
     */
    override fun getWeight(): Int = super.getWeight() + 3

    /**
     * Uses the Jakarta EE specific first step. It supplies the template type that getAssets,
     * getGeneratorContextProperties and getFilePathsToOpen read back through getTemplateType.
     */
    override fun createOptionsStep(contextProvider: StarterContextProvider): StarterInitialStep =
        JavaeeWizardInitialStep(contextProvider)

    /**
     * Only these two build systems are offered. getAssets and getFilePathsToOpen branch on exactly
     * these values, and any other project type would get no build file.
     */
    override fun getProjectTypes(): List<StarterProjectType> =
        listOf(StarterSettings.MAVEN_PROJECT, StarterSettings.GRADLE_PROJECT)

    /**
     * The chosen language's id becomes a source directory name and part of each sample template
     * name in getAssets. Every language listed here therefore needs its own HelloServlet,
     * HelloResource and HelloApplication templates.
     */
    override fun getLanguages(): List<StarterLanguage> =
        listOf(StarterSettings.JAVA_STARTER_LANGUAGE, StarterSettings.KOTLIN_STARTER_LANGUAGE, StarterSettings.GROOVY_STARTER_LANGUAGE)

    /**
     * JUnit is the only test runner offered.
     */
    override fun getTestFrameworks(): List<StarterTestRunner> =
        listOf(StarterSettings.JUNIT_TEST_RUNNER)

    /**
     * Builds a new pack on each call. The two id sets list the specification libraries that the
     * Full Platform and Web Profile entries depend on through dependenciesIds. Both sets are
     * shared between the javax and jakarta catalogues, which works because every catalogue uses
     * the same library ids.
     */
    override fun getStarterPack(): StarterPack {
        // Each string must equal a Library id below. "web-api" is included, so Full Platform also
        // depends on the Web Profile entry. "mvc" and "jax-ws" belong to neither set, so they are
        // only added when chosen on their own.
        val fullPlatformLibs = setOf("web-api", "batch", "bean-validation", "cdi", "concurrency", "connector", "ejb", "json-b", "json-p",
                "jms", "jpa", "jax-rs", "security", "jsf", "servlet", "transaction", "websocket")
        // The Web Profile set is the full set without "web-api", "batch", "concurrency",
        // "connector" and "jms", giving 12 ids against 17.
        val webProfileLibs = setOf("bean-validation", "cdi", "ejb", "json-b", "json-p", "jpa", "jax-rs", "security",
                "jsf", "servlet", "transaction", "websocket")

        // The category id "specs" is the string that getCollapsedDependencyCategories returns.
        // Renaming it here without changing that method stops the category from collapsing.
        val specsCategory = LibraryCategory("specs", AllIcons.Nodes.ModuleGroup,
                J2EEBundle.message("javaee.starter.category.specifications.title"),
                J2EEBundle.message("javaee.starter.category.specifications.description"))

        // Holds concrete implementations. The "specs" category holds the API artifacts they
        // implement.
        val libsCategory = LibraryCategory("libs", AllIcons.Nodes.PpLibFolder,
                J2EEBundle.message("javaee.starter.category.implementations.title"),
                J2EEBundle.message("javaee.starter.category.implementations.description"))

        // Java EE 8 starter, using javax group ids. Its catalogue is the only one with cxf-rs,
        // cxf-ws, activemq, resteasy, rabbitmq and thymeleaf. The "resteasy", "cxf-rs" and
        // "cxf-ws" checks in isRsCapable and isWebCapable can therefore only match with this
        // starter. The entries it shares with the Jakarta lists keep the same ids but some use
        // different group or artifact coordinates, for example eclipselink and hibernate.
        val javaee8starter = Starter("javaee8", "Java EE 8",
                getDependencyConfig("/starter/javaee8.pom"),
                listOf(
                        Library("javaee-api", JavaUltimateIcons.Javaee.JavaeeAppModule, "Full Platform",
                                J2EEBundle.message("javaee.starter.library.javaee-api8.description"),
                                "javax", "javaee-api",
                                listOf(
                                        LibraryLink(LibraryLinkType.WEBSITE, "https://www.oracle.com/java/technologies/java-ee-glance.html"),
                                        LibraryLink(LibraryLinkType.SPECIFICATION, "https://jcp.org/en/jsr/detail?id=366")
                                ),
                                specsCategory, dependenciesIds = fullPlatformLibs),

                        Library("web-api", JavaUltimateIcons.Web.WebModule, "Web Profile",
                                J2EEBundle.message("javaee.starter.library.web-api.description"),
                                "javax", "javaee-web-api",
                                category = specsCategory, dependenciesIds = webProfileLibs),

                        Library("batch", JavaUltimateIcons.Javaee.EjbModule, "Batch",
                                J2EEBundle.message("javaee.starter.library.batch.description"),
                                "javax.batch", "javax.batch-api",
                                category = specsCategory),

                        Library("bean-validation", JavaUltimateIcons.Javaee.EjbModule, "Bean Validation",
                                J2EEBundle.message("javaee.starter.library.bean-validation.description"),
                                "javax.validation", "validation-api",
                                category = specsCategory),

                        Library("cdi", JavaUltimateIcons.Javaee.EjbModule, "Contexts and Dependency Injection (CDI)",
                                J2EEBundle.message("javaee.starter.library.cdi.description"),
                                "javax.enterprise", "cdi-api",
                                category = specsCategory),

                        Library("concurrency", JavaUltimateIcons.Javaee.EjbModule, "Concurrency Utils",
                                J2EEBundle.message("javaee.starter.library.concurrency.description"),
                                "javax.enterprise.concurrent", "javax.enterprise.concurrent-api",
                                category = specsCategory),

                        Library("connector", JavaUltimateIcons.Javaee.EjbModule, "Connector Architecture (JCA)",
                                J2EEBundle.message("javaee.starter.library.connector.description"),
                                "javax.resource", "javax.resource-api",
                                category = specsCategory),

                        Library("ejb", JavaUltimateIcons.Javaee.EjbModule, "Enterprise Java Beans (EJB)",
                                J2EEBundle.message("javaee.starter.library.ejb.description"),
                                "javax.ejb", "javax.ejb-api",
                                category = specsCategory),

                        Library("json-b", JavaUltimateIcons.Javaee.EjbModule, "JSON Binding (JSON-B)",
                                J2EEBundle.message("javaee.starter.library.json-b.description"),
                                "javax.json.bind", "javax.json.bind-api",
                                category = specsCategory),

                        Library("json-p", JavaUltimateIcons.Javaee.EjbModule, "JSON Processing (JSON-P)",
                                J2EEBundle.message("javaee.starter.library.json-p.description"),
                                "javax.json", "javax.json-api",
                                category = specsCategory),

                        Library("jms", JavaUltimateIcons.Javaee.EjbModule, "Message Service (JMS)",
                                J2EEBundle.message("javaee.starter.library.jms.description"),
                                "javax.jms", "javax.jms-api",
                                category = specsCategory),

                        Library("mvc", JavaUltimateIcons.Javaee.EjbModule, "Model View Controller (MVC)",
                                J2EEBundle.message("javaee.starter.library.mvc.description"),
                                "javax.mvc", "javax.mvc-api",
                                category = specsCategory),

                        Library("jpa", JavaUltimateIcons.Javaee.EjbModule, "Persistence (JPA)",
                                J2EEBundle.message("javaee.starter.library.jpa.description"),
                                "javax.persistence", "javax.persistence-api",
                                category = specsCategory),

                        Library("jax-rs", JavaUltimateIcons.Javaee.EjbModule, "RESTful Web Services (JAX-RS)",
                                J2EEBundle.message("javaee.starter.library.jaxrs.description"),
                                "javax.ws.rs", "javax.ws.rs-api",
                                category = specsCategory),

                        Library("security", JavaUltimateIcons.Javaee.EjbModule, "Security",
                                J2EEBundle.message("javaee.starter.library.security.description"),
                                "javax.security.enterprise", "javax.security.enterprise-api",
                                category = specsCategory),

                        Library("jsf", JavaUltimateIcons.Javaee.EjbModule, "Server Faces (JSF)",
                                J2EEBundle.message("javaee.starter.library.jsf.description"),
                                "javax.faces", "javax.faces-api",
                                category = specsCategory),

                        Library("servlet", JavaUltimateIcons.Javaee.EjbModule, "Servlet",
                                J2EEBundle.message("javaee.starter.library.servlet.description"),
                                "javax.servlet", "javax.servlet-api",
                                category = specsCategory),

                        Library("transaction", JavaUltimateIcons.Javaee.EjbModule, "Transaction (JTA)",
                                J2EEBundle.message("javaee.starter.library.jta.description"),
                                "javax.transaction", "javax.transaction-api",
                                category = specsCategory),

                        Library("websocket", JavaUltimateIcons.Javaee.EjbModule, "WebSocket",
                                J2EEBundle.message("javaee.starter.library.websocket.description"),
                                "javax.websocket", "javax.websocket-api",
                                category = specsCategory),

                        Library("jax-ws", JavaUltimateIcons.Javaee.EjbModule, "XML Web Services (JAX-WS)",
                                J2EEBundle.message("javaee.starter.library.jaxws.description"),
                                "javax.xml.ws", "jaxws-api",
                                category = specsCategory),

                        Library("cxf-rs", AllIcons.Nodes.PpLib, "Apache CXF REST Server (JAX-RS)",
                                J2EEBundle.message("javaee.starter.library.cxf.description"),
                                "org.apache.cxf", "cxf-rt-frontend-jaxrs",
                                category = libsCategory),

                        Library("cxf-ws", AllIcons.Nodes.PpLib, "Apache CXF XML Web Service (JAX-WS)",
                                J2EEBundle.message("javaee.starter.library.cxf.description"),
                                "org.apache.cxf", "cxf-rt-frontend-jaxws",
                                category = libsCategory),

                        Library("activemq", AllIcons.Nodes.PpLib, "Apache ActiveMQ Client",
                                J2EEBundle.message("javaee.starter.library.activemq.description"),
                                "org.apache.activemq", "activemq-client",
                                category = libsCategory),

                        Library("jersey-server", AllIcons.Nodes.PpLib, "Eclipse Jersey Server",
                                J2EEBundle.message("javaee.starter.library.jersey.description"),
                                "org.glassfish.jersey.containers", "jersey-container-servlet",
                                category = libsCategory),

                        Library("jersey-client", AllIcons.Nodes.PpLib, "Eclipse Jersey Client",
                                J2EEBundle.message("javaee.starter.library.jersey.description"),
                                "org.glassfish.jersey.core", "jersey-client",
                                category = libsCategory),

                        Library("eclipselink", AllIcons.Nodes.PpLib, "EclipseLink",
                                J2EEBundle.message("javaee.starter.library.eclipselink.description"),
                                "org.eclipse.persistence", "eclipselink",
                                category = libsCategory),

                        Library("hibernate", AllIcons.Nodes.PpLib, "Hibernate",
                                J2EEBundle.message("javaee.starter.library.hibernate.description"),
                                "org.hibernate", "hibernate-core",
                                category = libsCategory),

                        Library("hibernate-validator", AllIcons.Nodes.PpLib, "Hibernate Validator",
                                J2EEBundle.message("javaee.starter.library.hibernate-validator.description"),
                                "org.hibernate.validator", "hibernate-validator",
                                category = libsCategory),

                        Library("mojarra", AllIcons.Nodes.PpLib, "Mojarra Server Faces",
                                J2EEBundle.message("javaee.starter.library.mojarra.description"),
                                "org.glassfish", "jakarta.faces",
                                category = libsCategory),

                        Library("resteasy", AllIcons.Nodes.PpLib, "RESTEasy",
                                J2EEBundle.message("javaee.starter.library.resteasy.description"),
                                "org.jboss.resteasy", "resteasy-servlet-initializer",
                                category = libsCategory),

                        Library("rabbitmq", AllIcons.Nodes.PpLib, "RabbitMQ Client",
                                J2EEBundle.message("javaee.starter.library.rabbitmq.description"),
                                "com.rabbitmq", "amqp-client",
                                category = libsCategory),

                        Library("thymeleaf", AllIcons.Nodes.PpLib, "Thymeleaf",
                                J2EEBundle.message("javaee.starter.library.thymeleaf.description"),
                                "org.thymeleaf", "thymeleaf",
                                category = libsCategory),

                        Library("tyrus-server", AllIcons.Nodes.PpLib, "Tyrus Server",
                                J2EEBundle.message("javaee.starter.library.tyrus-server.description"),
                                "org.glassfish.tyrus", "tyrus-container-grizzly-server",
                                category = libsCategory),

                        Library("tyrus-client", AllIcons.Nodes.PpLib, "Tyrus Client",
                                J2EEBundle.message("javaee.starter.library.tyrus-client.description"),
                                "org.glassfish.tyrus.bundles", "tyrus-standalone-client",
                                category = libsCategory),

                        Library("weld", AllIcons.Nodes.PpLib, "Weld SE",
                                J2EEBundle.message("javaee.starter.library.weld.description"),
                                "org.jboss.weld.se", "weld-se-core",
                                category = libsCategory)
                )
        )

        // Starter order in the list is javaee8, jakartaee9, jakartaee10. Each starter's id becomes
        // the template prefix in getAssets, for example "jakartaee10-pom.xml". It also picks the
        // descriptor versions in getWebXmlTemplate, getBeansXmlTemplate and
        // getPersistenceXmlTemplate, and decides whether validateConfiguration applies the JDK
        // check.
        return StarterPack("jakartaee9", listOf(
                javaee8starter,

                Starter("jakartaee9", "Jakarta EE 9.1",
                        getDependencyConfig("/starter/jakartaee9.pom"),
                        getJakartaLibraries(9, fullPlatformLibs, webProfileLibs, specsCategory, libsCategory)),

                Starter("jakartaee10", "Jakarta EE 10",
                        getDependencyConfig("/starter/jakartaee10.pom"),
                        getJakartaLibraries(10, fullPlatformLibs, webProfileLibs, specsCategory, libsCategory))))
    }

    /**
     * Builds the catalogue shared by Jakarta EE 9.1 and 10, using jakarta group ids. The version
     * argument only picks the Full Platform description key: 9 selects the api9 key and any other
     * value, such as 10, selects the api10 key. Library ids match the javaee8 entries they
     * correspond to, so the dependency sets and capability predicates work the same across
     * starters.
     */
    private fun getJakartaLibraries(version: Int, fullPlatformLibs: Set<String>, webProfileLibs: Set<String>, specsCategory: LibraryCategory,
                                    libsCategory: LibraryCategory) =
        listOf(Library("javaee-api", JavaUltimateIcons.Javaee.JavaeeAppModule, "Full Platform",
                    J2EEBundle.message(if (version == 9) "javaee.starter.library.jakarta-api9.description"
                                       else "javaee.starter.library.jakarta-api10.description"),
                    "jakarta.platform", "jakarta.jakartaee-api",
                    listOf(
                            LibraryLink(LibraryLinkType.WEBSITE, "https://jakarta.ee/"),
                            LibraryLink(LibraryLinkType.SPECIFICATION, "https://jakarta.ee/specifications/")
                    ),
                    specsCategory, dependenciesIds = fullPlatformLibs),

                Library("web-api", JavaUltimateIcons.Web.WebModule, "Web Profile",
                        J2EEBundle.message("javaee.starter.library.web-api.description"),
                        "jakarta.platform", "jakarta.jakartaee-web-api",
                        category = specsCategory, dependenciesIds = webProfileLibs),

                Library("batch", JavaUltimateIcons.Javaee.EjbModule, "Batch",
                        J2EEBundle.message("javaee.starter.library.batch.description"),
                        "jakarta.batch", "jakarta.batch-api",
                        category = specsCategory),

                Library("bean-validation", JavaUltimateIcons.Javaee.EjbModule, "Bean Validation",
                        J2EEBundle.message("javaee.starter.library.bean-validation.description"),
                        "jakarta.validation", "jakarta.validation-api",
                        category = specsCategory),

                Library("cdi", JavaUltimateIcons.Javaee.EjbModule, "Contexts and Dependency Injection (CDI)",
                        J2EEBundle.message("javaee.starter.library.cdi.description"),
                        "jakarta.enterprise", "jakarta.enterprise.cdi-api",
                        category = specsCategory),

                Library("concurrency", JavaUltimateIcons.Javaee.EjbModule, "Concurrency Utils",
                        J2EEBundle.message("javaee.starter.library.concurrency.description"),
                        "jakarta.enterprise.concurrent", "jakarta.enterprise.concurrent-api",
                        category = specsCategory),

                Library("connector", JavaUltimateIcons.Javaee.EjbModule, "Connector Architecture (JCA)",
                        J2EEBundle.message("javaee.starter.library.connector.description"),
                        "jakarta.resource", "jakarta.resource-api",
                        category = specsCategory),

                Library("ejb", JavaUltimateIcons.Javaee.EjbModule, "Enterprise Java Beans (EJB)",
                        J2EEBundle.message("javaee.starter.library.ejb.description"),
                        "jakarta.ejb", "jakarta.ejb-api",
                        category = specsCategory),

                Library("json-b", JavaUltimateIcons.Javaee.EjbModule, "JSON Binding (JSON-B)",
                        J2EEBundle.message("javaee.starter.library.json-b.description"),
                        "jakarta.json.bind", "jakarta.json.bind-api",
                        category = specsCategory),

                Library("json-p", JavaUltimateIcons.Javaee.EjbModule, "JSON Processing (JSON-P)",
                        J2EEBundle.message("javaee.starter.library.json-p.description"),
                        "jakarta.json", "jakarta.json-api",
                        category = specsCategory),

                Library("jms", JavaUltimateIcons.Javaee.EjbModule, "Message Service (JMS)",
                        J2EEBundle.message("javaee.starter.library.jms.description"),
                        "jakarta.jms", "jakarta.jms-api",
                        category = specsCategory),

                Library("mvc", JavaUltimateIcons.Javaee.EjbModule, "Model View Controller (MVC)",
                        J2EEBundle.message("javaee.starter.library.mvc.description"),
                        "jakarta.mvc", "jakarta.mvc-api",
                        category = specsCategory),

                Library("jpa", JavaUltimateIcons.Javaee.EjbModule, "Persistence (JPA)",
                        J2EEBundle.message("javaee.starter.library.jpa.description"),
                        "jakarta.persistence", "jakarta.persistence-api",
                        category = specsCategory),

                Library("jax-rs", JavaUltimateIcons.Javaee.EjbModule, "RESTful Web Services (JAX-RS)",
                        J2EEBundle.message("javaee.starter.library.jaxrs.description"),
                        "jakarta.ws.rs", "jakarta.ws.rs-api",
                        category = specsCategory),

                Library("security", JavaUltimateIcons.Javaee.EjbModule, "Security",
                        J2EEBundle.message("javaee.starter.library.security.description"),
                        "jakarta.security.enterprise", "jakarta.security.enterprise-api",
                        category = specsCategory),

                Library("jsf", JavaUltimateIcons.Javaee.EjbModule, "Server Faces (JSF)",
                        J2EEBundle.message("javaee.starter.library.jsf.description"),
                        "jakarta.faces", "jakarta.faces-api",
                        category = specsCategory),

                Library("servlet", JavaUltimateIcons.Javaee.EjbModule, "Servlet",
                        J2EEBundle.message("javaee.starter.library.servlet.description"),
                        "jakarta.servlet", "jakarta.servlet-api",
                        category = specsCategory),

                Library("transaction", JavaUltimateIcons.Javaee.EjbModule, "Transaction (JTA)",
                        J2EEBundle.message("javaee.starter.library.jta.description"),
                        "jakarta.transaction", "jakarta.transaction-api",
                        category = specsCategory),

                Library("websocket", JavaUltimateIcons.Javaee.EjbModule, "WebSocket",
                        J2EEBundle.message("javaee.starter.library.websocket.description"),
                        "jakarta.websocket", "jakarta.websocket-api",
                        category = specsCategory),

                Library("jax-ws", JavaUltimateIcons.Javaee.EjbModule, "XML Web Services (JAX-WS)",
                        J2EEBundle.message("javaee.starter.library.jaxws.description"),
                        "jakarta.xml.ws", "jakarta.xml.ws-api",
                        category = specsCategory),

                Library("jersey-server", AllIcons.Nodes.PpLib, "Eclipse Jersey Server",
                        J2EEBundle.message("javaee.starter.library.jersey.description"),
                        "org.glassfish.jersey.containers", "jersey-container-servlet",
                        category = libsCategory),

                Library("jersey-client", AllIcons.Nodes.PpLib, "Eclipse Jersey Client",
                        J2EEBundle.message("javaee.starter.library.jersey.description"),
                        "org.glassfish.jersey.core", "jersey-client",
                        category = libsCategory),

                Library("eclipselink", AllIcons.Nodes.PpLib, "EclipseLink",
                        J2EEBundle.message("javaee.starter.library.eclipselink.description"),
                        "org.eclipse.persistence", "org.eclipse.persistence.jpa",
                        category = libsCategory),

                Library("hibernate", AllIcons.Nodes.PpLib, "Hibernate",
                        J2EEBundle.message("javaee.starter.library.hibernate.description"),
                        "org.hibernate.orm", "hibernate-core",
                        category = libsCategory),

                Library("hibernate-validator", AllIcons.Nodes.PpLib, "Hibernate Validator",
                        J2EEBundle.message("javaee.starter.library.hibernate-validator.description"),
                        "org.hibernate.validator", "hibernate-validator",
                        category = libsCategory),

                Library("mojarra", AllIcons.Nodes.PpLib, "Mojarra Server Faces",
                        J2EEBundle.message("javaee.starter.library.mojarra.description"),
                        "org.glassfish", "jakarta.faces",
                        category = libsCategory),

                Library("tyrus-server", AllIcons.Nodes.PpLib, "Tyrus Server",
                        J2EEBundle.message("javaee.starter.library.tyrus-server.description"),
                        "org.glassfish.tyrus", "tyrus-container-grizzly-server",
                        category = libsCategory),

                Library("tyrus-client", AllIcons.Nodes.PpLib, "Tyrus Client",
                        J2EEBundle.message("javaee.starter.library.tyrus-client.description"),
                        "org.glassfish.tyrus.bundles", "tyrus-standalone-client",
                        category = libsCategory),

                Library("weld", AllIcons.Nodes.PpLib, "Weld SE",
                        J2EEBundle.message("javaee.starter.library.weld.description"),
                        "org.jboss.weld.se", "weld-se-core",
                        category = libsCategory))

    /**
     * Collapses the "specs" category only when the integration reports a lightweight setup.
     * Otherwise no category starts collapsed.
     */
    override fun getCollapsedDependencyCategories(): List<String> =
            if (JavaeeModuleBuilderIntegration.isLightweightIntegration(starterContext)) listOf("specs") else emptyList()

    /**
     * Collects the files and directories to generate, in the order the list is built. First come
     * the build files, wrapper and ignore files for the chosen build system, then the standard
     * source directories, then samples and descriptors gated by template type and chosen library
     * ids. getFilePathsToOpen must use the same gating so that every path it returns is generated
     * here.
     */
    override fun getAssets(starter: Starter): List<GeneratorAsset> {
        // Templates are looked up through the default project's template manager, so they do not
        // depend on the project being created.
        val ftManager = FileTemplateManager.getInstance(ProjectManager.getInstance().defaultProject)
        val standardAssetsProvider = StandardAssetsProvider()
        // The starter id is the prefix for the version-specific build templates. For example,
        // "javaee8" with Maven reads "javaee8-pom.xml", while the wrapper and settings templates
        // carry the shared "javaee-" prefix.
        val templatePrefix = starter.id

        // Assets are handed on in this list order: build files first, samples last.
        val assets: MutableList<GeneratorAsset> = ArrayList()

        // Gradle gets a starter-specific build.gradle, but a shared settings.gradle and wrapper
        // properties file. The properties file goes to the location the standard provider defines.
        if (starterContext.projectType == StarterSettings.GRADLE_PROJECT) {
            assets.add(GeneratorTemplateFile("build.gradle", ftManager.getJ2eeTemplate("$templatePrefix-build.gradle")))
            assets.add(GeneratorTemplateFile("settings.gradle", ftManager.getJ2eeTemplate("javaee-settings.gradle")))
            assets.add(GeneratorTemplateFile(
                    standardAssetsProvider.gradleWrapperPropertiesLocation,
                    ftManager.getJ2eeTemplate("javaee-gradle-wrapper.properties")
            ))
            // Wrapper scripts and ignore files come unchanged from the standard provider, with
            // nothing specific to this builder.
            assets.addAll(standardAssetsProvider.gradlewAssets)
            assets.addAll(standardAssetsProvider.gradleIgnoreAssets)
        }
        else if (starterContext.projectType == StarterSettings.MAVEN_PROJECT) {
            // Maven mirrors the Gradle branch: a starter-specific pom.xml plus shared wrapper
            // properties, ignore files and wrapper scripts.
            assets.add(GeneratorTemplateFile("pom.xml", ftManager.getJ2eeTemplate("$templatePrefix-pom.xml")))
            assets.add(GeneratorTemplateFile(
                    standardAssetsProvider.mavenWrapperPropertiesLocation,
                    ftManager.getJ2eeTemplate("javaee-maven-wrapper.properties")
            ))
            assets.addAll(standardAssetsProvider.mavenIgnoreAssets)
            assets.addAll(standardAssetsProvider.mvnwAssets)
        }

        // Extension and language id used in both the sample directory and the sample template
        // names below. A language id L with extension E gives paths such as
        // src/main/L/<package>/HelloServlet.E.
        val samplesExt = getSamplesExt(starterContext.language)
        val samplesLanguage = starterContext.language.id

        // The four standard directories are always added, whatever libraries or template type are
        // chosen, so even a project without samples gets the usual layout.
        assets.add(GeneratorEmptyDirectory("src/main/$samplesLanguage"))
        assets.add(GeneratorEmptyDirectory("src/main/resources"))
        assets.add(GeneratorEmptyDirectory("src/test/$samplesLanguage"))
        assets.add(GeneratorEmptyDirectory("src/test/resources"))

        // Template type, chosen ids and web-profile state are read once here and reused by every
        // condition below.
        val applicationType = starterContext.getTemplateType()
        val libIds = starterContext.libraryIds
        val hasWebProfile = hasWebProfile(libIds)
        // Builds names in the form "name.extension". A template named "web.6_0" with extension
        // "xml" becomes "web.6_0.xml", the same form the descriptor lookups return, so
        // addIfAvailable can match them.
        val allTemplates = ContainerUtil.map2Set(ftManager.allJ2eeTemplates) { it.name + "." + it.extension }

        // The servlet sample and index.jsp need a web application and at least one web-capable
        // library. For example, WEB_APPLICATION with only "jpa" chosen gets no servlet or
        // index.jsp, but still gets web.xml below.
        if (applicationType == TemplateType.WEB_APPLICATION && (hasWebProfile || isWebCapable(starterContext.libraryIds))) {
            assets.add(GeneratorTemplateFile(
                    "src/main/webapp/index.jsp",
                    ftManager.getJ2eeTemplate("javaee-index.jsp")))

            // The package path is derived from the wizard's group and artifact, and the REST
            // branch below derives it the same way.
            val packagePath = getPackagePath(starterContext.group, starterContext.artifact)

            // Sample template names are not starter-prefixed: "javaee-HelloServlet-<language
            // id>.<ext>" is shared by all three starters.
            assets.add(GeneratorTemplateFile(
                    "src/main/$samplesLanguage/$packagePath/HelloServlet.$samplesExt",
                    ftManager.getJ2eeTemplate("javaee-HelloServlet-$samplesLanguage.$samplesExt")))
        }

        // web.xml is added for any web application, even with no libraries chosen, as long as the
        // versioned template exists. getWebXmlTemplate throws for an unknown starter id before the
        // existence check runs.
        if (applicationType == TemplateType.WEB_APPLICATION) {
            addIfAvailable(assets, ftManager, allTemplates, getWebXmlTemplate(starter.id), "src/main/webapp/WEB-INF/web.xml")
        }

        // persistence.xml is added when a profile or any JPA library is chosen. For example,
        // javaee8 with "hibernate" gets persistence_2_0.xml, and jakartaee10 with "eclipselink"
        // gets persistence_3_0.xml.
        if (hasWebProfile || isJpaCapable(starterContext.libraryIds)) {
            addIfAvailable(assets, ftManager, allTemplates, getPersistenceXmlTemplate(starter.id), "src/main/resources/META-INF/persistence.xml")
        }

        // beans.xml is added when a profile, "cdi" or "weld" is chosen, using the CDI version that
        // matches the starter.
        if (hasWebProfile || isCdiCapable(starterContext.libraryIds)) {
            addIfAvailable(assets, ftManager, allTemplates, getBeansXmlTemplate(starter.id), "src/main/resources/META-INF/beans.xml")
        }

        // The REST samples need the REST_SERVICE type and either a profile or a JAX-RS library.
        // Both files go into the same package directory.
        if (applicationType == TemplateType.REST_SERVICE && (hasWebProfile || isRsCapable(starterContext.libraryIds))) {
            val packagePath = getPackagePath(starterContext.group, starterContext.artifact)

            assets.add(GeneratorTemplateFile(
                    "src/main/$samplesLanguage/$packagePath/HelloResource.$samplesExt",
                    ftManager.getJ2eeTemplate("javaee-HelloResource-$samplesLanguage.$samplesExt")))

            assets.add(GeneratorTemplateFile(
                    "src/main/$samplesLanguage/$packagePath/HelloApplication.$samplesExt",
                    ftManager.getJ2eeTemplate("javaee-HelloApplication-$samplesLanguage.$samplesExt")))
        }

        // The list is returned in insertion order. Nothing is de-duplicated, but each destination
        // path is added at most once per call.
        return assets
    }

    /**
     * True when either platform profile is chosen. Both profile entries bring in the specification
     * ids listed in getStarterPack.
     */
    private fun hasWebProfile(libIds: Collection<String>) =
            libIds.contains("javaee-api") || libIds.contains("web-api")

    /**
     * Adds the template only if the manager lists it. A missing descriptor template leaves the
     * file out rather than requesting a name the manager does not provide.
     */
    private fun addIfAvailable(
            assets: MutableList<GeneratorAsset>,
            ftManager: FileTemplateManager,
            allJ2eeTemplates: Set<String>,
            templateFile: String,
            destinationPath: String
    ) {
        if (allJ2eeTemplates.contains(templateFile)) {
            assets.add(GeneratorTemplateFile(destinationPath, ftManager.getJ2eeTemplate(templateFile)))
        }
    }

    /**
     * Decides both whether the servlet sample is generated and whether the war flag is set. Adding
     * an id here changes both results together. It already includes "javaee-api" and "web-api", so
     * it is true whenever hasWebProfile is.
     */
    private fun isWebCapable(libIds: Collection<String>) =
        libIds.contains("javaee-api") || libIds.contains("web-api") || libIds.contains("servlet") ||
            isJsfCapable(libIds) || isRsCapable(libIds) || libIds.contains("jax-ws") || libIds.contains("mvc") ||
            libIds.contains("cxf-ws") || libIds.contains("tyrus-server") || libIds.contains("tyrus-client")

    /**
     * Matches the JPA specification or either JPA implementation in the catalogues.
     */
    private fun isJpaCapable(libIds: Collection<String>) =
            libIds.contains("jpa") || libIds.contains("eclipselink") || libIds.contains("hibernate")

    /**
     * Matches the CDI specification or Weld.
     */
    private fun isCdiCapable(libIds: Collection<String>) =
            libIds.contains("cdi") || libIds.contains("weld")

    /**
     * Matches the Faces specification or Mojarra, and is used only through isWebCapable.
     */
    private fun isJsfCapable(libIds: Collection<String>) =
            libIds.contains("jsf") || libIds.contains("mojarra")

    /**
     * Matches JAX-RS or any REST server implementation. "resteasy" and "cxf-rs" exist only in the
     * javaee8 catalogue.
     */
    private fun isRsCapable(libIds: Collection<String>) =
            libIds.contains("jax-rs") || libIds.contains("jersey-server") || libIds.contains("resteasy") || libIds.contains("cxf-rs")

    /**
     * Adds the "war" property to the base generator properties, copying them into a new HashMap so
     * the base class's map is not changed. Examples: LIBRARY always gives "false"; WEB_APPLICATION
     * with only "jpa" gives "false"; REST_SERVICE with "jersey-server" gives "true".
     */
    override fun getGeneratorContextProperties(sdk: Sdk?, dependencyConfig: DependencyConfig): Map<String, String> {
        val props = HashMap(super.getGeneratorContextProperties(sdk, dependencyConfig))

        val shouldCreateWar = starterContext.getTemplateType() != TemplateType.LIBRARY
                && (hasWebProfile(starterContext.libraryIds) || isWebCapable(starterContext.libraryIds))

        // The value is stored as the string "true" or "false", since the property map holds only
        // strings.
        props["war"] = if (shouldCreateWar) "true" else "false"

        return props
    }

    /**
     * Lists the files the wizard opens after generation. It uses the same conditions as getAssets,
     * so each listed sample path is one that getAssets produced. The build file comes first, then
     * the samples.
     */
    override fun getFilePathsToOpen(): List<String> {
        val files: MutableList<String> = ArrayList()

        if (starterContext.projectType == StarterSettings.MAVEN_PROJECT) {
            files.add("pom.xml")
        }
        else if (starterContext.projectType == StarterSettings.GRADLE_PROJECT) {
            files.add("build.gradle")
        }

        // Reads the same wizard state that getAssets reads, so the paths built here match the
        // generated destinations character for character.
        val applicationType = starterContext.getTemplateType()
        val packagePath = getPackagePath(starterContext.group, starterContext.artifact)
        val samplesLanguage = starterContext.language.id
        val samplesExt = getSamplesExt(starterContext.language)
        val libIds = starterContext.libraryIds

        // Same condition as the servlet sample in getAssets. A change to one needs the same change
        // in the other, or the wizard will try to open a file that was never generated.
        if (applicationType == TemplateType.WEB_APPLICATION && (hasWebProfile(libIds) || isWebCapable(libIds))) {
            files.add("src/main/$samplesLanguage/$packagePath/HelloServlet.$samplesExt")
            files.add("src/main/webapp/index.jsp")
        }

        // Same condition as the REST samples in getAssets, and it must be kept in step with that
        // method in the same way.
        if (applicationType == TemplateType.REST_SERVICE && (hasWebProfile(libIds) || isRsCapable(libIds))) {
            files.add("src/main/$samplesLanguage/$packagePath/HelloApplication.$samplesExt")
            files.add("src/main/$samplesLanguage/$packagePath/HelloResource.$samplesExt")
        }

        return files
    }

    /**
     * Returns early when no starter is chosen yet. Otherwise only the two Jakarta starters are
     * checked.
     */
    @Throws(ConfigurationException::class)
    override fun validateConfiguration() {
        val starter = starterContext.starter ?: return

        if (starter.id == "jakartaee9" || starter.id == "jakartaee10") {
            // Null when no module JDK is set or its version cannot be determined. Those cases pass
            // the check.
            val sdkVersion = moduleJdk?.let { JavaSdk.getInstance().getVersion(it) }

            // Rejects Jakarta starters with a JDK below 11. For example, jakartaee10 with JDK 8
            // throws, while JDK 11 and later pass. The message names the starter title, the
            // required and actual versions and the JDK name.
            if (sdkVersion != null && !sdkVersion.isAtLeast(JavaSdkVersion.JDK_11)) {
                throw ConfigurationException(JavaStartersBundle.message("message.java.version.not.supported.by.sdk.for.technology",
                        starter.title, JavaSdkVersion.JDK_11.description,
                        moduleJdk!!.name, sdkVersion.description))
            }
        }
    }

    /**
     * Calls applySettings for every registered integration with the created module and the wizard
     * state. forEachExtensionSafe keeps going when one integration throws.
     */
    override fun applyAdditionalChanges(module: Module) {
        JavaeeWizardInitialStep.EP_NAME.forEachExtensionSafe { integration ->
            integration.applySettings(module, starterContext)
        }
    }

    /**
     * Maps a starter id to its web.xml template name. Any id other than these three throws, so a
     * new starter needs an entry here before a web application can be generated with it.
     */
    private fun getWebXmlTemplate(starterId: String) =
        when (starterId) {
            "javaee8" -> "web.4_0.xml"
            "jakartaee9" -> "web.5_0.xml"
            "jakartaee10" -> "web.6_0.xml"
            else -> throw UnsupportedOperationException()
        }

    /**
     * Maps a starter id to its beans.xml template name. It throws for unknown ids like the web.xml
     * lookup.
     */
    private fun getBeansXmlTemplate(starterId: String) =
        when (starterId) {
            "javaee8" -> "cdi.beans_2_0.xml"
            "jakartaee9" -> "cdi.beans_3_0.xml"
            "jakartaee10" -> "cdi.beans_4_0.xml"
            else -> throw UnsupportedOperationException()
        }

    /**
     * Maps a starter id to its persistence.xml template name. Both Jakarta starters share
     * persistence_3_0.xml, and unknown ids throw.
     */
    private fun getPersistenceXmlTemplate(starterId: String) =
        when (starterId) {
            "javaee8" -> "persistence_2_0.xml"
            "jakartaee9" -> "persistence_3_0.xml"
            "jakartaee10" -> "persistence_3_0.xml"
            else -> throw UnsupportedOperationException()
        }
}
