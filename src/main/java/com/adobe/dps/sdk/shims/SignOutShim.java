/*
 * Gives SignOut operations IPC IDs, binding and actions through OperationShim. Its query always
 * fails, so sign-out operations are found only through IDs issued when GlobalActionShim's signOut
 * action converts them.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.operation.SignOut;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

/**
 * Physical interface of an SignOut
 */
public class SignOutShim extends OperationShim<SignOut> {
    public static String getName() {
        return "SignOut";
    }
    
    public SignOutShim(ViewerSdkService.SdkBinder binder) {
        super(binder);
    }
    
    @Override
    public Bundle query(Bundle queryParams) {
        // There is no list of sign-out operations to report, so every query fails.
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        
        return bundle;
    }
}
