/*
 * Registers the Java EE descriptor DTDs and schemas, along with a JSP schema, as internal standard
 * resources. Each call pairs a public location with a file name, and the file is loaded relative
 * to this class through getClass(). One call to registerResources does all of the registration.
 */
package com.intellij.javaee;

import com.intellij.javaee.model.common.JavaeeCommonConstants;

public class JavaeeResourceProvider implements StandardResourceProvider, JavaeeCommonConstants {
  public void registerResources(ResourceRegistrar r) {
    // The registrar passed in must be this implementation class, or the cast throws
    // ClassCastException.
    final ResourceRegistrarImpl registrar = (ResourceRegistrarImpl)r;

    // internal-only resources
    registrar.addInternalResource("http://java.sun.com/dtd/connector_1_0.dtd","connector_1_0.dtd",getClass());
    // Application and application-client DTDs, versions 1.2 and 1.3, are bundled beside the
    // connector and logger DTDs.
    registrar.addInternalResource("http://java.sun.com/dtd/application-client_1_3.dtd","application-client_1_3.dtd",getClass());
    registrar.addInternalResource("http://java.sun.com/dtd/application_1_3.dtd","application_1_3.dtd",getClass());
    registrar.addInternalResource("http://java.sun.com/dtd/logger.dtd","logger.dtd",getClass());
    registrar.addInternalResource("http://java.sun.com/j2ee/dtds/application-client_1_2.dtd","application-client_1_2.dtd",getClass());
    registrar.addInternalResource("http://java.sun.com/j2ee/dtds/application_1_2.dtd","application_1_2.dtd",getClass());

    // Connector schemas 1.5 and 1.6 and the 1.4 schema set are each mapped to a file with the same
    // name as the last part of their location.
    registrar.addInternalResource("http://java.sun.com/xml/ns/j2ee/connector_1_5.xsd","connector_1_5.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/connector_1_6.xsd","connector_1_6.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/j2ee/j2ee_1_4.xsd","j2ee_1_4.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/j2ee/application-client_1_4.xsd","application-client_1_4.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/j2ee/application_1_4.xsd","application_1_4.xsd",getClass());

    // The version 5 schemas: the common one, application, and application client.
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/javaee_5.xsd","javaee_5.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/application_5.xsd","application_5.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/application-client_5.xsd","application-client_5.xsd",getClass());

    // The version 6 schemas follow the same three-file pattern as version 5.
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/javaee_6.xsd","javaee_6.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/application_6.xsd","application_6.xsd",getClass());
    registrar.addInternalResource("http://java.sun.com/xml/ns/javaee/application-client_6.xsd","application-client_6.xsd", getClass());

    // For version 7, only the common schema is registered, under a different namespace root.
    registrar.addInternalResource("http://xmlns.jcp.org/xml/ns/javaee/javaee_7.xsd", "javaee_7.xsd", getClass());

    // The JSP namespace's actions and directives (its descriptor is JspNsDescriptorImpl).
    registrar.addInternalResource("http://java.sun.com/JSP/Page", "jspxml.xsd", getClass());
  }

}
