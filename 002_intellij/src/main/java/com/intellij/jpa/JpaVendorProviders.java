/*
 * Groups four JPA vendor descriptions: Hibernate, EclipseLink, OpenJPA and TopLink. Each passes a
 * display name, a provider class name and four connection property keys (driver, URL, user,
 * password) to JpaImplementationProviderBase.
 */
package com.intellij.jpa;

import javax.swing.Icon;

import static com.intellij.jpa.JpaDataSourceInfoProvider.*;

/**
 * The JPA vendors the data-source detection knows (JpaDataSourceInfoProvider): each with its provider class and the
 * four connection keys the detection reads.
 */
public final class JpaVendorProviders {
  private JpaVendorProviders() {
  }

  public static class Hibernate extends Vendor {
    public Hibernate() {
      // Hibernate builds its keys by prefixing each key constant with HIBERNATE_PREFIX. The other
      // vendors use their constants as they stand.
      super("Hibernate", "org.hibernate.jpa.HibernatePersistenceProvider", HIBERNATE_PREFIX + HIBERNATE_DRIVER, HIBERNATE_PREFIX + HIBERNATE_URL,
            HIBERNATE_PREFIX + HIBERNATE_USER, HIBERNATE_PREFIX + HIBERNATE_PASS);
    }
  }

  public static class EclipseLink extends Vendor {
    public EclipseLink() {
      super("EclipseLink", "org.eclipse.persistence.jpa.PersistenceProvider", ECLIPSELINK_JDBC_DRIVER, ECLIPSELINK_JDBC_URL, ECLIPSELINK_JDBC_USER,
            ECLIPSELINK_JDBC_PASSWORD);
    }
  }

  public static class OpenJpa extends Vendor {
    public OpenJpa() {
      super("OpenJPA", "org.apache.openjpa.persistence.PersistenceProviderImpl", OPENJPA_DRIVER, OPENJPA_URL, OPENJPA_USER, OPENJPA_PASSWORD);
    }
  }

  public static class TopLink extends Vendor {
    public TopLink() {
      super("TopLink", "oracle.toplink.essentials.PersistenceProvider", TOPLINK_DRIVER, TOPLINK_URL, TOPLINK_USER, TOPLINK_PASSWORD);
    }
  }

  /**
   * Shared base whose only job is to return a null icon, so none of these vendors shows one.
   */
  abstract static class Vendor extends JpaImplementationProviderBase {
    Vendor(String name, String providerClass, String driver, String url, String user, String password) {
      super(name, providerClass, driver, url, user, password);
    }

    @Override
    public Icon getProviderIcon() {
      return null;
    }
  }
}
