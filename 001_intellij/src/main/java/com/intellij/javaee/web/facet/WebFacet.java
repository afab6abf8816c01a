package com.intellij.javaee.web.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetConfiguration;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.model.enums.WebAppVersion;
import com.intellij.javaee.model.xml.web.JspConfig;
import com.intellij.javaee.model.xml.web.Taglib;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.model.CommonListener;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.javaee.web.CommonServletMapping;
import com.intellij.javaee.web.WebModel;
import com.intellij.javaee.web.WebRoot;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web facet of a module: its web resource folders (web roots) and the source roots of its classes.
 */
public class WebFacet extends JavaeeFacet<FacetConfiguration> {
  public static final FacetTypeId<WebFacet> ID = new FacetTypeId<>("web");
  private final List<WebRoot> myWebRoots = new ArrayList<>();
  private final List<String> myWebSourceRootUrls = new ArrayList<>();

  public WebFacet(FacetType<?, ?> type, Module module, String name, FacetConfiguration configuration, Facet<?> underlyingFacet) {
    super(type, module, name, configuration, underlyingFacet);
  }

  public static Collection<WebFacet> getInstances(Module module) {
    return FacetManager.getInstance(module).getFacetsByType(ID);
  }

  /** The root of the facet's web.xml; null when it has none. */
  public WebApp getRoot() {
    return findRoot(WebApp.class);
  }

  /** The version web.xml declares; the newest when it declares none or there is no web.xml. */
  public WebAppVersion getWebAppVersion() {
    WebApp root = getRoot();
    String version = root == null || root.getXmlTag() == null ? null : root.getXmlTag().getAttributeValue("version");
    for (WebAppVersion each : WebAppVersion.values()) {
      if (each.getValue().equals(version)) return each;
    }
    return WebAppVersion.values()[WebAppVersion.values().length - 1];
  }

  /** The taglib URIs web.xml maps ({@code <jsp-config><taglib>}) to the locations of their descriptors. */
  public Map<String, String> getTaglibUriToResourceMap() {
    Map<String, String> map = new LinkedHashMap<>();
    WebApp root = getRoot();
    if (root != null) {
      for (JspConfig config : root.getJspConfigs()) {
        for (Taglib taglib : config.getTaglibs()) {
          String uri = taglib.getTaglibUri().getValue();
          String location = taglib.getTaglibLocation().getValue();
          if (uri != null && location != null) map.put(uri, location);
        }
      }
    }
    return map;
  }

  /** The facet's web model, over its web.xml (empty without one). */
  public WebModel getWebModel() {
    WebApp root = getRoot();
    return new WebModel() {
      @Override
      public List<? extends CommonListener> getListeners() {
        return root == null ? List.of() : root.getListeners();
      }

      @Override
      public List<CommonServletMapping<CommonServlet>> getServletMappings() {
        return root == null ? List.of() : new ArrayList<>(root.getServletMappings());
      }
    };
  }

  public List<WebRoot> getWebRoots() {
    return myWebRoots;
  }

  /** The web roots, sorted by the path they are deployed at when asked. */
  public List<WebRoot> getWebRoots(boolean sorted) {
    List<WebRoot> roots = new ArrayList<>(myWebRoots);
    if (sorted) roots.sort(Comparator.comparing(WebRoot::getURI));
    return roots;
  }

  /** Adds the folder at the URL as a web root deployed at the relative path ("/" for the application root). */
  public void addWebRoot(String directoryUrl, String relativePath) {
    myWebRoots.add(new WebRoot(directoryUrl, relativePath));
  }

  /** URLs of the source roots whose classes belong to the web application. */
  public List<String> getWebSourceRootUrls() {
    return myWebSourceRootUrls;
  }

  public void addWebSourceRoot(String url) {
    myWebSourceRootUrls.add(url);
  }
}
