package com.intellij.javaee.web;

import com.intellij.javaee.JavaeeCodeStyleSettings;
import com.intellij.javaee.NewAbstractDataHolder;
import com.intellij.javaee.model.xml.web.Filter;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.web.facet.WebFacet;

import java.util.List;

/**
 * What a new filter of a web facet is made of; its name is unique among the filters of the facet's web.xml.
 */
public class FilterDataHolder extends NewAbstractDataHolder {
  public FilterDataHolder(WebFacet facet) {
    super(facet.getModule(), getFilters(facet), null);
    setName(getUniqueName());
  }

  private static List<Filter> getFilters(WebFacet facet) {
    WebApp root = facet.getRoot();
    return root == null ? List.of() : root.getFilters();
  }

  @Override
  protected String getDefaultName() {
    return "Filter";
  }

  @Override
  protected String getObjectName(Object object) {
    return ((Filter)object).getFilterName().getValue();
  }

  @Override
  public String getNamePrefix(JavaeeCodeStyleSettings settings) {
    return settings.FILTER_NAME_PREFIX;
  }

  @Override
  public String getNameSuffix(JavaeeCodeStyleSettings settings) {
    return settings.FILTER_NAME_SUFFIX;
  }

  /** Fills the web.xml element with the filter's name and class. */
  public void installTo(Filter filter) {
    filter.getFilterName().setStringValue(getName());
    filter.getFilterClass().setStringValue(getClassName());
  }
}
