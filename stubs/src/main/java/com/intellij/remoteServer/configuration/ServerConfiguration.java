// Stand-in for the IDE host: the settings of one remote server.
package com.intellij.remoteServer.configuration;

public abstract class ServerConfiguration {
}
