/*
 * Saves Jetty server settings, the home path and a list of config file paths, as a nested "state"
 * XML element using XmlSerializer. On read, a missing state element falls back to the base class's
 * reading with a fresh empty state. Otherwise the state is deserialized and its home copied into
 * the inherited HOME field. On write, HOME is copied into the state first, so the serialized home
 * always matches the base field.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;

public class JettyPersistentData extends JavaeePersistentData {
  @NonNls
  private static final String STATE_ELEMENT = "state";

  private JettyPersistentState myState = new JettyPersistentState();

  public List<String> getConfigFilePaths() {
    return myState.getConfigFilePaths();
  }

  public void setConfigFilePaths(List<String> configFilePaths) {
    myState.setConfigFilePaths(configFilePaths);
  }

  public void readExternal(Element element) throws InvalidDataException {
    Element content = element.getChild(STATE_ELEMENT);
    // No state child means the element is in the base class format, so the base reader handles it
    // and the config path list starts empty.
    if (content == null) {
      super.readExternal(element);
      myState =  new JettyPersistentState();
    }
    else {
      myState = XmlSerializer.deserialize(content, JettyPersistentState.class);
      // HOME is taken from the state only when deserialization returned an object.
      if (myState != null) {
        HOME = myState.getHome();
      }
    }

  }

  public void writeExternal(Element element) throws WriteExternalException {
    myState.setHome(HOME);
    // Values equal to a fresh state's defaults are left out, so an empty home or an empty path
    // list produces no child element.
    Element content = XmlSerializer.serialize(myState, new SkipDefaultValuesSerializationFilters());
    element.addContent(content);
  }


  @Tag("state")
  public static class JettyPersistentState {

    private String myHome = "";
    private List<String> myConfigFilePaths = new ArrayList<String>();

    public String getHome() {
      return myHome;
    }

    public void setHome(String home) {
      myHome = home;
    }

    @AbstractCollection(surroundWithTag = true)
    public List<String> getConfigFilePaths() {
      return myConfigFilePaths;
    }

    public void setConfigFilePaths(List<String> configFilePaths) {
      myConfigFilePaths = configFilePaths;
    }
  }
}
