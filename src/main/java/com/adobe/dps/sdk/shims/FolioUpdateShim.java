package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

import java.util.ArrayList;

/**
 * Physical interface of a FolioUpdate
 */
public class FolioUpdateShim extends OperationShim<FolioUpdate> {

    public static String getName() {
        return "FolioUpdate";
    }

    public FolioUpdateShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel) {
        super(binder);
        _libraryModel = libraryModel;
    }

    @Override
    public Bundle query(Bundle queryParams) {
        // Every folio update now running; an empty RESULTS still reports SUCCESS true.
        ArrayList<Bundle> results = new ArrayList<Bundle>();
        for (Operation<?> operation : _libraryModel.getRunningOperations()) {
            if (operation instanceof FolioUpdate) {
                results.add(objectToBundle((FolioUpdate) operation));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        bundle.putParcelableArrayList("RESULTS", results);
        return bundle;
    }

    private LibraryModel _libraryModel;
}
