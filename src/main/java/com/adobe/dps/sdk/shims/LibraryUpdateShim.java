/*
 * Exposes the library's running update to SDK callers. Query returns at most one result: the
 * model's current state-changing operation, when it is a LibraryUpdate. IPC IDs, binding and
 * pause/resume/cancel/suspend actions all come from OperationShim.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.LibraryUpdate;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

import java.util.ArrayList;

public class LibraryUpdateShim extends OperationShim<LibraryUpdate> {

    public static String getName() {
        return "LibraryUpdate";
    }

    public LibraryUpdateShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel) {
        super(binder);
        _libraryModel = libraryModel;
    }

    @Override
    public Bundle query(Bundle queryParams) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);

        ArrayList<Bundle> results = new ArrayList<Bundle>(1);
        // With no update running, the result is an empty RESULTS list with SUCCESS still true.
        // OperationShim.query therefore counts this shim as having succeeded.
        if (_libraryModel.getCurrentStateChangingOperation() instanceof LibraryUpdate) {
            results.add(objectToBundle((LibraryUpdate)_libraryModel.getCurrentStateChangingOperation()));
        }
        
        bundle.putParcelableArrayList("RESULTS", results);
        
        return bundle;
    }
    
    private LibraryModel _libraryModel;
}
