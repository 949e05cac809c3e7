package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

import java.util.ArrayList;

/**
 * Physical interface of a FolioDownload
 */
public class FolioDownloadShim extends OperationShim<FolioDownload> {

    public static String getName() {
        return "FolioDownload";
    }

    public FolioDownloadShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel) {
        super(binder);
        _libraryModel = libraryModel;
    }

    @Override
    public Bundle query(Bundle queryParams) {
        // Every folio download now running; an empty RESULTS still reports SUCCESS true.
        ArrayList<Bundle> results = new ArrayList<Bundle>();
        for (Operation<?> operation : _libraryModel.getRunningOperations()) {
            if (operation instanceof FolioDownload) {
                results.add(objectToBundle((FolioDownload) operation));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        bundle.putParcelableArrayList("RESULTS", results);
        return bundle;
    }

    private LibraryModel _libraryModel;
}
