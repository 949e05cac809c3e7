/*
 * Answers queries for update operations by listing each running FolioUpdate through
 * FolioDownloadShim's queryRunning helper, and inherits everything else from OperationShim.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioUpdate;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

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
        // queryParams is ignored; the answer holds every update that is running at the time of the
        // call.
        return FolioDownloadShim.queryRunning(this, _libraryModel, FolioUpdate.class);
    }

    private LibraryModel _libraryModel;
}
