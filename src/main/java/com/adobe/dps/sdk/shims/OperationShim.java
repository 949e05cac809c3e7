/*
 * Gives library operations an IPC identity and exposes them to SDK callers. objectToBundle assigns
 * each operation an ID, held weakly in _ipcIdMap. getByIpcId resolves that ID for later bind and
 * action calls, and returns null for IDs never issued or for operations that have been collected.
 * bind attaches a state-change handler that pushes property updates to the listener, and unbind
 * detaches it. Bindings are stored per IPC ID and then per listener ID. Methods that touch the
 * maps are synchronized on the shim instance, and each subclass instance keeps its own maps. query
 * here merges the queries of five operation shims fetched from the binder.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationState;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import android.os.Bundle;
import android.os.RemoteException;

import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Physical interface of an Operation
 */
public class OperationShim<T extends Operation> implements SdkShim<T> {

    @Override
    public Bundle query(Bundle queryParams) {
        ArrayList<Bundle> queryResults = new ArrayList<Bundle>();
        // The overall result is the OR of the sub-query flags, so one successful sub-query, even
        // one with no results, makes the whole query succeed.
        boolean cumulativeResult = false;

        // Each sub-shim issues IDs from its own map, so each merged result's IPC_ID is resolvable
        // only through the shim that produced it.
        FolioDownloadShim downloadShim
                = (FolioDownloadShim) _binder.getShim(FolioDownloadShim.getName());
        FolioUpdateShim updateShim
                = (FolioUpdateShim) _binder.getShim(FolioUpdateShim.getName());
        FolioArchiveShim archiveShim
                = (FolioArchiveShim) _binder.getShim(FolioArchiveShim.getName());
        LibraryUpdateShim libraryUpdateShim
                = (LibraryUpdateShim) _binder.getShim(LibraryUpdateShim.getName());
        SignInShim signInShim = (SignInShim) _binder.getShim(SignInShim.getName());

        // Calls run in this fixed order, which is also the order of entries in RESULTS. For
        // example, two downloads and one library update give three bundles, downloads first.
        cumulativeResult |= handleSubQuery(downloadShim, queryParams, queryResults);
        cumulativeResult |= handleSubQuery(updateShim, queryParams, queryResults);
        cumulativeResult |= handleSubQuery(archiveShim, queryParams, queryResults);
        cumulativeResult |= handleSubQuery(libraryUpdateShim, queryParams, queryResults);
        cumulativeResult |= handleSubQuery(signInShim, queryParams, queryResults);

        Bundle bundle = new Bundle();
        // RESULTS is included only on success. When all five sub-queries fail, the bundle holds
        // just SUCCESS false.
        if (cumulativeResult) {
            bundle.putBoolean("SUCCESS", true);
            bundle.putParcelableArrayList("RESULTS", queryResults);
        } else {
            bundle.putBoolean("SUCCESS", false);
        }

        return bundle;
    }

    /**
     * Perform the sub-query while also updating the array of query results and mapping
     * of IDs to shims
     * @param shim SdkShim to run the query against
     * @param queryParams Query parameters to be passed to the SdkShim query call
     * @param queryResults Array of query results (used for cumulative statistics)
     * @return Returns true if a query was successfully performed
     */
    private boolean handleSubQuery(SdkShim<?> shim, Bundle queryParams,
                                ArrayList<Bundle> queryResults){
        boolean rtn = false;
        Bundle queryRet = shim.query(queryParams);

        // A failed sub-query adds nothing and does not by itself make the merged query fail.
        if (queryRet.getBoolean("SUCCESS")) {
            ArrayList<Bundle> subResults = queryRet.getParcelableArrayList("RESULTS");

            if (subResults != null && subResults.size() > 0) {
                for (Bundle queryObj : subResults) {
                    String ipcId = queryObj.getString("IPC_ID");
                    // Records which shim issued each returned IPC ID. A repeated ID overwrites the
                    // earlier entry.
                    _ipcShimMap.put(ipcId, shim);
                    queryResults.add(queryObj);
                }
            }

            // True means the sub-query succeeded, whether or not it returned any results.
            rtn = true;
        }

        return rtn;
    }

    @Override
    public synchronized Bundle bind(final String ipcId, IBindingListener listener) {
        Bundle bundle;
        // An unknown or collected ID yields null here, and the call reports failure without
        // creating a binding.
        T operation = getByIpcId(ipcId);

        if (operation != null) {
            bundle = new Bundle();
            // IpcBinding's constructor calls bind(), so the handler is already attached to the
            // operation's signal before the binding is stored in the map.
            IpcBinding<T> binding = new IpcBinding<T>(operation, listener) {
                @Override
                public void bind() {
                    // Every state change sends one "state" update. A change to FAILED first sends
                    // an "exception" update, so the listener gets the throwable before the FAILED
                    // state.
                    _stateChangeHandler = new Signal.Handler<Operation<?>>() {
                        @Override
                        public void onDispatch(Operation<?> data) {
                            Bundle thrownUpdate;

                            if (data.getState().equals(OperationState.FAILED)) {
                                thrownUpdate = new Bundle();
                                ThrowableShim shim
                                        = (ThrowableShim)_binder.getShim(ThrowableShim.getName());

                                thrownUpdate.putString("IPC_ID", getIpcId());
                                thrownUpdate.putString("PROPERTY_NAME", "exception");
                                // ThrowableShim returns null for anything other than a
                                // ViewerException, so NEW_VALUE may be a null bundle.
                                thrownUpdate.putBundle("NEW_VALUE", shim.objectToBundle(data.getThrowable()));

                                try {
                                    // A RemoteException is logged, not rethrown, so the state
                                    // update below is still attempted.
                                    _listener.onUpdate(thrownUpdate);
                                } catch (RemoteException e) {
                                    DpsLog.e(DpsLogCategory.SDK, e, "Failed to send binding update to listener");
                                }
                            }

                            Bundle update = new Bundle();
                            update.putString("IPC_ID", getIpcId());
                            update.putString("PROPERTY_NAME", "state");
                            // The state is sent as its enum name, for example "FAILED".
                            update.putString("NEW_VALUE", data.getState().name());

                            try {
                                _listener.onUpdate(update);
                            } catch (RemoteException e) {
                                DpsLog.e(DpsLogCategory.SDK, e, "Failed to send binding update to listener");
                            }
                        }
                    };

                    // The handler is added with add rather than addOnce, so it keeps receiving
                    // changes until unbind removes it.
                    _object.getStateChangeSignal().add(_stateChangeHandler);
                }

                @Override
                public void unbind() {
                    // The handler instance stored by bind is what gets removed, so unbind only
                    // works after bind has run.
                    _object.getStateChangeSignal().remove(_stateChangeHandler);
                }

                public String getIpcId() {
                    return ipcId;
                }

                private Signal.Handler<Operation<?>> _stateChangeHandler;
            };

            HashMap<String, IpcBinding<T>> map;
            map = _bindingMap.get(ipcId);

            // The inner map for this IPC ID is created the first time any listener binds to it.
            if (map == null) {
                map = new HashMap<String, IpcBinding<T>>();
                _bindingMap.put(ipcId, map);
            }

            try {
                // Bindings are keyed by IPC ID and then by listener ID, so each listener has one
                // stored entry per object; a binding it replaces is unbound.
                IpcBinding<T> replaced = map.put(listener.getId(), binding);
                if (replaced != null) {
                    // Unbinding the replaced binding stops its handler from sending duplicate
                    // updates to the same listener.
                    replaced.unbind();
                }
                bundle.putBoolean("SUCCESS", true);
                // RESULT gives the listener a snapshot of the operation's current state, which
                // later updates build on.
                bundle.putBundle("RESULT", objectToBundle(operation));
            } catch (RemoteException e) {
                DpsLog.e(DpsLogCategory.SDK, e, "Failed to obtain unique identifier for listener");
                // The listener ID could not be read, so the handler that bind() already attached
                // is removed.
                binding.unbind();
                bundle = new Bundle();
                bundle.putBoolean("SUCCESS", false);
            }
        } else {
            bundle = new Bundle();
            bundle.putBoolean("SUCCESS", false);
        }

        return bundle;
    }

    @Override
    public synchronized Bundle unbind(String ipcId, IBindingListener listener) {
        Bundle bundle;
        HashMap<String, IpcBinding<T>> map;
        map = _bindingMap.get(ipcId);

        // Unbind fails when nothing was bound under this IPC ID, when this listener has no
        // binding, or when its ID cannot be read.
        if (map != null) {
            try {
                IpcBinding<T> binding = map.get(listener.getId());

                if (binding != null) {
                    // The handler is detached from the signal before the entry is dropped, so no
                    // updates reach the listener afterwards.
                    binding.unbind();
                    map.remove(listener.getId());
                    bundle = new Bundle();
                    bundle.putBoolean("SUCCESS", true);
                } else {
                    bundle = new Bundle();
                    bundle.putBoolean("SUCCESS", false);
                }
            } catch (RemoteException e) {
                DpsLog.e(DpsLogCategory.SDK, e, "Failed to obtain unique identifier for listener");
                bundle = new Bundle();
                bundle.putBoolean("SUCCESS", false);
            }
        } else {
            bundle = new Bundle();
            bundle.putBoolean("SUCCESS", false);
        }

        return bundle;
    }

    @Override
    public Bundle action(String ipcId, String action, Bundle args) {
        Bundle bundle = new Bundle();
        T operation = getByIpcId(ipcId);

        // Each known action returns the operation's own boolean result. An unknown action or an
        // unresolved ID gives false.
        if (operation != null) {
            if (action.equals("pause")) {
                bundle.putBoolean("SUCCESS", operation.pause());
            } else if(action.equals("resume")) {
                bundle.putBoolean("SUCCESS", operation.resume());
            } else if(action.equals("cancel")) {
                bundle.putBoolean("SUCCESS", operation.cancel());
            } else if(action.equals("suspend")) {
                bundle.putBoolean("SUCCESS", operation.suspend());
            } else {
                bundle.putBoolean("SUCCESS", false);
            }
        } else {
            bundle.putBoolean("SUCCESS", false);
        }

        return bundle;
    }

    /**
     * Convert the Operation to a data bundle
     *
     * @param operation Operation to convert
     * @return Data bundle
     */
    @Override
    public synchronized Bundle objectToBundle(T operation) {
        Bundle bundle = new Bundle();

        // Reuse the IPC ID already assigned to this operation, if any
        String existingIpcId = null;
        // The scan is linear and compares by identity. Entries whose operation has been collected
        // return null and never match, so a live operation keeps the ID it was first given.
        for (Map.Entry<String, WeakReference<T>> entry : _ipcIdMap.entrySet()) {
            if (entry.getValue().get() == operation) {
                existingIpcId = entry.getKey();
                break;
            }
        }

        if (existingIpcId != null) {
            bundle.putString("IPC_ID", existingIpcId);
        } else {
            // A new ID is requested from the binder for this shim only when the operation has none
            // yet. Converting the same operation twice yields the same ID.
            String ipcId = _binder.getIpcId(this);
            // The operation is held weakly so the map does not keep it alive. HashBiMap needs
            // distinct values, and each new WeakReference is a different object, so this put
            // cannot clash with an existing value.
            _ipcIdMap.put(ipcId, new WeakReference<T>(operation));
            bundle.putString("IPC_ID", ipcId);
        }

        // TYPE is the runtime class's simple name, for example "LibraryUpdate" for a LibraryUpdate
        // operation.
        bundle.putString("TYPE", operation.getClass().getSimpleName());
        bundle.putString("id", operation.getId());
        bundle.putString("state", operation.getState().name());
        bundle.putBoolean("isStateChanging", operation.isStateChanging());
        bundle.putBoolean("isCancelable", operation.isCancelable());
        bundle.putBoolean("isPausable", operation.isPausable());
        bundle.putBoolean("isDeterminate", operation.isDeterminate());
        bundle.putBoolean("isFailureTerminal", operation.isFailureTerminal());

        // Check for throwable
        Throwable t = operation.getThrowable();
        // The exception key is present only when a throwable exists, and its bundle may still be
        // null for a non-ViewerException.
        if (t != null) {
            ThrowableShim throwableShim
                    = (ThrowableShim) _binder.getShim(ThrowableShim.getName());
            bundle.putBundle("exception", throwableShim.objectToBundle(t));
        }

        return bundle;
    }

    /**
     * Creates a new instance of an operation shim
     *
     * @param binder   Local binder associated with the shim
     */
    public OperationShim(ViewerSdkService.SdkBinder binder) {
        _binder = binder;
    }

    /**
     * Retrieves a physical class reference by its IPC ID
     *
     * @param ipcId IPC ID to get the class reference for
     * @return Class reference for the IPC ID
     */
    protected synchronized T getByIpcId(String ipcId) {
        WeakReference<T> ref = _ipcIdMap.get(ipcId);
        // The result is null both for an ID that was never issued and for an operation that has
        // been collected since its ID was issued.
        return ref != null ? ref.get() : null;
    }

    /**
     * Generates the name of the class associated with the physical interface
     *
     * @return Name of the class
     */
    public static String getName() {
        return "Operation";
    }


    /**
     * Maps IPC ID to listener ID to binding. Each listener has at most one binding per object.
     */
    private HashMap<String, HashMap<String, IpcBinding<T>>> _bindingMap
            = new HashMap<String, HashMap<String, IpcBinding<T>>>();
    /**
     * Written by handleSubQuery for each result it returns, keyed by IPC ID.
     */
    private HashMap<String, SdkShim<?>> _ipcShimMap
            = new HashMap<String, SdkShim<?>>();
    /**
     * IPC ID to a weak reference on the operation, filled by objectToBundle and read by
     * getByIpcId.
     */
    protected BiMap<String, WeakReference<T>> _ipcIdMap
            = HashBiMap.create();
    protected final ViewerSdkService.SdkBinder _binder;
}
