/*
 * Turns a throwable into a bundle for operation bundles and for the "exception" binding updates in
 * OperationShim. It keeps no objects of its own, so query, bind, unbind and action always report
 * SUCCESS false, and conversion is its only working method.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.ViewerException;

import android.os.Bundle;

import com.adobe.dps.sdk.IBindingListener;

/**
 * Physical interface to a Throwable
 */
public class ThrowableShim implements SdkShim<Throwable> {

    public static String getName() {
        return "Throwable";
    }

    @Override
    public Bundle query(Bundle queryParams) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        return bundle;
    }

    @Override
    public Bundle bind(String ipc_id, IBindingListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        return bundle;
    }

    @Override
    public Bundle unbind(String ipc_id, IBindingListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        return bundle;
    }

    @Override
    public Bundle action(String ipc_id, String action, Bundle actionParams) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        return bundle;
    }

    @Override
    public Bundle objectToBundle(Throwable throwable) {
        // Only a ViewerException is converted. Any other throwable, or null, returns a null
        // bundle, which callers store as it is. A ViewerException gives TYPE, the int code taken
        // from getErrorCode().getCode(), its message and the user-facing message.
        Bundle bundle = null;

        if (throwable instanceof ViewerException) {
            ViewerException e = (ViewerException) throwable;
            bundle = new Bundle();

            bundle.putString("TYPE", e.getClass().getSimpleName());
            bundle.putInt("code", e.getErrorCode().getCode());
            bundle.putString("message", throwable.getMessage());
            bundle.putString("userFacingError", e.getUserFacingErrorMessage());
        }

        return bundle;
    }
}
