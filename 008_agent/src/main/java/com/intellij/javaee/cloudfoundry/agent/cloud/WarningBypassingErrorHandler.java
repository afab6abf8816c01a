package com.intellij.javaee.cloudfoundry.agent.cloud;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;

/**
 * The client's response error handler: a status the caller expects (such as the end of a log) is no error.
 */
public class WarningBypassingErrorHandler extends DefaultResponseErrorHandler {
  private final Set<Integer> myExpectedStatuses = new HashSet<Integer>();

  public synchronized void addExpectedStatus(org.springframework.http.HttpStatus status) {
    myExpectedStatuses.add(status.value());
  }

  public synchronized void clearExpectedStatus() {
    myExpectedStatuses.clear();
  }

  @Override
  public synchronized boolean hasError(ClientHttpResponse response) throws IOException {
    return !myExpectedStatuses.contains(response.getRawStatusCode()) && super.hasError(response);
  }
}
