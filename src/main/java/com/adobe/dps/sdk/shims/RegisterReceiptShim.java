/*
 * Lets SDK callers reach RegisterReceipt operations through OperationShim's IPC IDs, binding and
 * actions. Query always fails, so these operations are reachable only by IDs their objectToBundle
 * conversion issued.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.operation.RegisterReceipt;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

public class RegisterReceiptShim extends OperationShim<RegisterReceipt> {
    
    public static String getName() {
        return "RegisterReceipt";
    }
    
    public RegisterReceiptShim(ViewerSdkService.SdkBinder binder) {
        super(binder);
    }
    
    // Queries aren't supported here
    
    @Override
    public Bundle query(Bundle queryParams) {
        // Failing here leaves a caller without any way to list receipt registrations.
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        
        return bundle;
    }
    
}
