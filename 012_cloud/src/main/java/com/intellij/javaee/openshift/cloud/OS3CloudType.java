package com.intellij.javaee.openshift.cloud;

/**
 * The OpenShift v3 accounts: the cloud type whose new accounts are OS3CloudConfiguration, edited on OS3CloudConfigurable.
 */
public class OS3CloudType extends OSCloudType {
  public OS3CloudType() {
    super("openshift3");
  }

  public static OS3CloudType getInstance() {
    return EP_NAME.findExtension(OS3CloudType.class);
  }

  @Override
  public String getPresentableName() {
    return "OpenShift 3";
  }

  @Override
  public OS3CloudConfiguration createDefaultConfiguration() {
    return new OS3CloudConfiguration();
  }
}
