package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import com.adobe.dps.sdk.IBindingListener;

/**
 * Interface for all shim objects.  Shim objects serve to avoid the use of shared object to
 * avoid leaking data across a process boundary
 *
 * @param <T> Which type of object is being shimmed
 */
public interface SdkShim<T> {

    /**
     * Query the list of objects in this shim
     *
     * @param queryParams Query parameter
     * @return All valid objects represent by this shim type stored in objects beneath the
     * RESULTS key as a ParcelableArrayList&lt;Bundle&gt;
     */
    public Bundle query(Bundle queryParams);

    /**
     * Bind the listener to the object.  Binding a listener will cause it to recieve property change events
     * associated with this object.  See the metadata on the class associated with this binding for
     * information on which properties support binding.
     *
     * @param ipc_id IPC ID of the object stored in the "IPC_ID" bundle key inside the query result
     * @param listener Listener to receive the events
     * @return SUCCESS returns true if the binding was successfully established and RESULT returns the object bundle
     */
    public Bundle bind(String ipc_id, IBindingListener listener);

    /**
     * Unbinds the listener from the object with the given IPC ID.  Removes all of the callbacks associated
     * with the listener.  The listener must have already successfully bound to the object
     *
     * @param ipc_id IPC ID of the object stored in the "IPC_ID" bundle key inside the query result
     * @param listener Listener to receive the events
     * @return SUCCESS returns true if the listener was bound to the object and the unbind was successful
     */
    public Bundle unbind(String ipc_id, IBindingListener listener);

    /**
     * Perform an action on the object associated with IPC ID.  Certain objects have specific actions
     * that they can preform.  SdkShim classes for those objects should be queried to determine their capabilities
     *
     * @param ipc_id IPC ID of the object stored in the "IPC_ID" bundle key inside the query result
     * @param action Action to be performed
     * @param actionParams Parameters associated with this action.  Action and parameters must satify the definition
     * of the shim class and the action on that class
     * @return SUCCESS will be set to true if the action was successfully completed
     */
    public Bundle action(String ipc_id, String action, Bundle actionParams);

    /**
     * Converts an object of type T to it's Bundle representation.  New instances of T objects will also
     * be added to the internal IPC database as they are discovered in this way for query calls
     * @param object Object to convert
     * @return Converted object
     */
    public Bundle objectToBundle(T object);
}
