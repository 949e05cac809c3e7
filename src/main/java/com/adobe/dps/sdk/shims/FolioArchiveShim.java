package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

import java.util.ArrayList;

/**
 * Physical interface of a FolioArchive
 */
public class FolioArchiveShim extends OperationShim<FolioArchive> {

    public static String getName() {
        return "FolioArchive";
    }

    public FolioArchiveShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel) {
        super(binder);
        _libraryModel = libraryModel;
    }

    @Override
    public Bundle query(Bundle queryParams) {
        // Every folio archive now running; an empty RESULTS still reports SUCCESS true.
        ArrayList<Bundle> results = new ArrayList<Bundle>();
        for (Operation<?> operation : _libraryModel.getRunningOperations()) {
            if (operation instanceof FolioArchive) {
                results.add(objectToBundle((FolioArchive) operation));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        bundle.putParcelableArrayList("RESULTS", results);
        return bundle;
    }

    private LibraryModel _libraryModel;
}
