/*
 * Answers queries for archive operations by listing each running FolioArchive through
 * FolioDownloadShim's queryRunning helper, and inherits everything else from OperationShim.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive;

import android.os.Bundle;

import com.adobe.dps.sdk.ViewerSdkService;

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
        // queryParams is ignored; the answer holds every archive that is running at the time of
        // the call.
        return FolioDownloadShim.queryRunning(this, _libraryModel, FolioArchive.class);
    }

    private LibraryModel _libraryModel;
}
