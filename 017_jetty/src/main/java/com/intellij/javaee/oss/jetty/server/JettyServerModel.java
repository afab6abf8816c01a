package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.jetty.version.JettyVersion91Handler;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;

import org.jdom.Element;

/**
 * The server model of a Jetty run configuration. Besides the options of the base it keeps its own settings in a data
 * bean ({@link JettyModelData}), stored in the bean's element.
 */
public abstract class JettyServerModel<D extends JettyModelData> extends JavaeeServerModel {
  /**
   * Jetty 9.1 and later, which are set up through modules. No other version has a handler.
   */
  private static final JettyVersionHandler VERSION_91_HANDLER = new JettyVersion91Handler();

  public static JettyVersionHandler getVersionHandler(String version) {
    return VERSION_91_HANDLER;
  }

  public JettyVersionHandler getVersionHandler() {
    return getVersionHandler(getVersion());
  }

  /**
   * The JMX port of the server.
   */
  public int getServerPort() {
    return super.getServerPort();
  }

  protected abstract Class<D> getDataClass();

  protected abstract D createData();

  protected abstract void readFromData(D data);

  protected abstract void writeToData(D data);

  /**
   * Copies the web application to the deploy target of the server.
   *
   * @return true if the operation was successful
   */
  public abstract boolean transferFile(File webAppFile, JettyDeployTarget deployTarget);

  /**
   * Deletes what {@link #transferFile} copied.
   */
  public abstract boolean deleteFile(File webAppFile, JettyDeployTarget deployTarget);

  protected JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) {
    return new JettyAdmin(this);
  }

  public void readExternal(Element element) throws InvalidDataException {
    super.readExternal(element);
    final Element dataElement = element.getChild(getDataTagName());
    readFromData(dataElement == null ? createData() : XmlSerializer.deserialize(dataElement, getDataClass()));
  }

  public void writeExternal(Element element) throws WriteExternalException {
    super.writeExternal(element);
    final D data = createData();
    writeToData(data);
    element.addContent(XmlSerializer.serialize(data));
  }

  private String getDataTagName() {
    final Tag tag = getDataClass().getAnnotation(Tag.class);
    return tag != null ? tag.value() : getDataClass().getSimpleName();
  }
}
