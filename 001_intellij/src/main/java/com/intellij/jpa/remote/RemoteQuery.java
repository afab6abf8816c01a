package com.intellij.jpa.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** A query with its parameters given as text; executing it gives rows or, for an update or delete, a count. */
public interface RemoteQuery extends Remote {
  void setParameter(int position, String value) throws RemoteException;

  void setParameter(String name, String value) throws RemoteException;

  void execute() throws RemoteException;

  /** The rows, or null when the query changed rows instead. */
  RemoteQueryResult getQueryResult() throws RemoteException;

  int getUpdateCount() throws RemoteException;

  void close() throws RemoteException;
}
