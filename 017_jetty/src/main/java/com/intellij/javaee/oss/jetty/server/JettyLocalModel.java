/*
 * Holds the settings of a local Jetty run configuration: a list of config files, seeded with one
 * active jmx module entry, which is copied to and from the serializable JettyLocalModelData
 * through readFromData and writeToData and edited in JettyLocalEditor. It also copies or deletes
 * web app files and folders inside a subfolder of the server home chosen by a deploy target. Those
 * calls return false when that subfolder is missing or copying fails. Port detection is turned
 * off, and the local port comes from JettyPortConfig.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JettyLocalModel extends JettyServerModel<JettyLocalModel.JettyLocalModelData> {
  private static final Logger LOG = Logger.getInstance("#" + JettyLocalModel.class.getName());

  /**
   * Stores the path with the platform's separator and marks the entry active, so a fresh model
   * enables the jmx module by default.
   */
  public static JettyConfigFile createJmxConfigFile() {
    JettyConfigFile result = new JettyConfigFile(FileUtil.toSystemDependentName("modules/jmx.mod"));
    result.setActive(true);
    return result;
  }
  /**
   * Wraps the entry in an ArrayList because Collections.singletonList is immutable, and callers
   * may add to or change the list later.
   */
  private static List<JettyConfigFile> createDefaultConfigFiles() {
    return new ArrayList<JettyConfigFile>(Collections.singletonList(createJmxConfigFile()));
  }

  /**
   * readFromData and writeToData pass this list by reference, so after either call the model and
   * the data object share one list.
   */
  private List<JettyConfigFile> myConfigFiles = createDefaultConfigFiles();
  private File mySessionTemporalContextsFolder;

  public SettingsEditor<CommonModel> getEditor() {
    return new JettyLocalEditor();
  }

  /**
   * Resolves the target's subfolder against the server home. If it doesn't exist, this logs an
   * error and returns null, which the instance transferFile and deleteFile turn into false.
   */
  private File getDeployDestinationFolder(JettyDeployTarget deployTarget) {
    File targetDir = new File(getHome(), deployTarget.getLocalHomeSubFolder());
    if (!targetDir.exists()) {
      LOG.error("Can't find target folder: " + targetDir.getAbsolutePath());
      return null;
    }
    return targetDir;
  }

  /**
   * The copy keeps the source's name: source /a/app.war with folder /d gives /d/app.war.
   */
  private static File getDestinationFile(File sourceFile, File destinationFolder){
    return new File(destinationFolder, sourceFile.getName());
  }

  /**
   * Copy a file or folder to the destination folder
   * @param sourceFile file or folder to copy
   * @param destinationFolder destination folder to copy to
   * @return true if the operation was successful
   */
  public static boolean transferFile(File sourceFile, File destinationFolder){
    try {
      File destinationFile = getDestinationFile(sourceFile, destinationFolder);
      // Folders are copied recursively with copyDir, plain files with copy; an IOException from
      // either is logged as an error and reported as false.
      if (sourceFile.isDirectory()){
        FileUtil.copyDir(sourceFile, destinationFile);
      } else {
        FileUtil.copy(sourceFile, destinationFile);
      }
      return true;
    } catch (IOException e) {
      LOG.error(e);
      return false;
    }
  }

  public static boolean deleteFile(File sourceFile, File destinationFolder) {
    // Removes the copy with the source's name inside the folder, not the source itself.
    File destinationFile = getDestinationFile(sourceFile, destinationFolder);
    return FileUtil.delete(destinationFile);
  }

  public boolean transferFile(File webAppFile, JettyDeployTarget deployTarget) {
    File destinationFolder = getDeployDestinationFolder(deployTarget);
    if (destinationFolder == null){
      return false;
    }
    return transferFile(webAppFile, destinationFolder);
  }

  public boolean deleteFile(File webAppFile, JettyDeployTarget deployTarget) {
    File destinationFolder = getDeployDestinationFolder(deployTarget);
    if (destinationFolder == null){
      return false;
    }
    return deleteFile(webAppFile, destinationFolder);
  }

  public List<JettyConfigFile> getConfigFiles() {
    return myConfigFiles;
  }

  public void setConfigFiles(List<JettyConfigFile> configFiles) {
    myConfigFiles = configFiles;
  }

  protected Class<JettyLocalModelData> getDataClass() {
    return JettyLocalModelData.class;
  }

  protected JettyLocalModelData createData() {
    return new JettyLocalModelData();
  }

  protected void readFromData(JettyLocalModelData settings) {
    myConfigFiles = settings.getConfigFiles();
  }

  protected void writeToData(JettyLocalModelData settings) {
    settings.setConfigFiles(myConfigFiles);
  }

  public File getSessionTemporalContextsFolder() {
    return mySessionTemporalContextsFolder;
  }

  public void setSessionTemporalContextsFolder(File sessionTemporalContextsFolder) {
    mySessionTemporalContextsFolder = sessionTemporalContextsFolder;
  }

  /**
   * Disable server port detection.
   * @return false
   */
  public boolean isDetectableServerPort() {
    return false;
  }

  public int getLocalPort() {
    // Reports the HTTP port that JettyPortConfig reads for this model.
    return JettyPortConfig.getHttp(this);
  }

  /**
   * Serialized under a "data" tag; the config file list is wrapped in its own tag and starts with
   * the default jmx entry, and the JNDI port defaults to 1099.
   */
  @Tag("data")
  public static class JettyLocalModelData implements JettyModelData {

    @Tag("jndi-port")
    private int myJndiPort = 1099;

    @AbstractCollection(surroundWithTag = true)
    private List<JettyConfigFile> myConfigFiles = createDefaultConfigFiles();

    public int getJndiPort() {
      return myJndiPort;
    }

    public void setJndiPort(int jndiPort) {
      myJndiPort = jndiPort;
    }

    public List<JettyConfigFile> getConfigFiles() {
      return myConfigFiles;
    }

    public void setConfigFiles(List<JettyConfigFile> configFiles) {
      myConfigFiles = configFiles;
    }
  }
}
