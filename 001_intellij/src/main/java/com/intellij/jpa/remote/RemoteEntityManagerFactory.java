/*
 * Remote factory that opens entity managers for one persistence unit.
 */
package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteEntityManagerFactory extends Remote {
  RemoteEntityManager createEntityManager() throws RemoteException;
}
