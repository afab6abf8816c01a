package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The JPA console's JVM: the folder whose META-INF/persistence.xml it reads, and the factories of its units. */
public interface JpaFacade extends Remote {
  String getPersistenceRoot() throws RemoteException;

  RemoteEntityManagerFactory createEntityManagerFactory(String unitName) throws RemoteException;
}
