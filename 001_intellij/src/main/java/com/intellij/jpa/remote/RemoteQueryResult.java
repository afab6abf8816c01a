package com.intellij.jpa.remote;

import com.intellij.jpa.remote.impl.QueryResult;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The rows of a query, read with a cursor; getObject counts columns from 1. */
public interface RemoteQueryResult extends Remote {
  QueryResult.Column[] getColumnInfos(int start, int pageSize, String[] expectedNames) throws RemoteException;

  int getSize() throws RemoteException;

  boolean next() throws RemoteException;

  Object getObject(int column) throws RemoteException;
}
