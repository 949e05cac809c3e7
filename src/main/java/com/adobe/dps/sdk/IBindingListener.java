package com.adobe.dps.sdk;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Listener of an object bound through a shim; receives its property updates.
 */
public interface IBindingListener {

    /**
     * @return Identifier of the listener, unique per client listener
     */
    public String getId() throws RemoteException;

    /**
     * @param update Bundle with IPC_ID, PROPERTY_NAME and NEW_VALUE
     */
    public void onUpdate(Bundle update) throws RemoteException;
}
