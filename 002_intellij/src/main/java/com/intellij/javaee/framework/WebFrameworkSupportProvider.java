package com.intellij.javaee.framework;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.descriptors.ConfigFileVersion;

/**
 * Web Application in the Add Framework wizard: a web facet, its web.xml under web/WEB-INF and its exploded WAR.
 */
public class WebFrameworkSupportProvider extends JavaeeFrameworkSupportProviderBase<WebFacet> {
  public static final ConfigFileMetaData WEB_XML_META_DATA =
    new ConfigFileMetaData("Web Module Deployment Descriptor", "web.xml", "WEB-INF", new ConfigFileVersion("4.0", "web.4_0.xml"),
                           new ConfigFileVersion("5.0", "web.5_0.xml"), new ConfigFileVersion("6.0", "web.6_0.xml"));

  public WebFrameworkSupportProvider() {
    super(WebFacetType.getInstance(), WEB_XML_META_DATA, "/web");
  }
}
