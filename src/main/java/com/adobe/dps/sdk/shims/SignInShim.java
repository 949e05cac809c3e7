/*
 * Gives SignIn operations IPC IDs, binding and actions through OperationShim. Its query always
 * fails, so sign-in operations are found only through IDs issued when GlobalActionShim's signIn
 * action converts them.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

/**
 * Physical interface of an SignIn
 */
public class SignInShim extends OperationShim<SignIn> {
    public static String getName() {
        return "SignIn";
    }
    
    public SignInShim(ViewerSdkService.SdkBinder binder) {
        super(binder);
    }
    
    @Override
    public Bundle query(Bundle queryParams) {
        // Inside OperationShim's merged query, this failure adds no results and contributes false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        
        return bundle;
    }
}
