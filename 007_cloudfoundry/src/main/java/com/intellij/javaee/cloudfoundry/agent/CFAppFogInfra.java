package com.intellij.javaee.cloudfoundry.agent;

/**
 * The infrastructures of AppFog, each with the domain its applications get. The editors keep the infra as its text, so
 * toString gives the infra id.
 */
public enum CFAppFogInfra {
  AWS("aws", "aws.af.cm"),
  AP_AWS("ap-aws", "ap01.aws.af.cm"),
  EU_AWS("eu-aws", "eu01.aws.af.cm"),
  RS("rs", "rs.af.cm"),
  HP("hp", "hp.af.cm");

  private final String myInfra;
  private final String myDomain;

  CFAppFogInfra(String infra, String domain) {
    myInfra = infra;
    myDomain = domain;
  }

  public String getInfra() {
    return myInfra;
  }

  public String getDomain() {
    return myDomain;
  }

  public String toString() {
    return myInfra;
  }
}
