/*
 * Answers queries for download operations and holds queryRunning, which the archive and update
 * shims also call. The helper scans the library model's running operations, keeps those of the
 * given class and converts each one with the calling shim's objectToBundle.
 */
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
        return queryRunning(this, _libraryModel, FolioDownload.class);
    }

    /**
     * Every running operation of the type; an empty RESULTS still reports SUCCESS true.
     */
    static <T extends Operation<?>> Bundle queryRunning(OperationShim<T> shim, LibraryModel libraryModel, Class<T> type) {
        ArrayList<Bundle> results = new ArrayList<Bundle>();
        for (Operation<?> operation : libraryModel.getRunningOperations()) {
            // isInstance also accepts subclasses of type, so their instances are listed too;
            // type.cast gives objectToBundle the shim's own operation type.
            if (type.isInstance(operation)) {
                results.add(shim.objectToBundle(type.cast(operation)));
            }
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        // RESULTS holds one bundle per matching operation, in the order getRunningOperations
        // returns them.
        bundle.putParcelableArrayList("RESULTS", results);
        return bundle;
    }

    private LibraryModel _libraryModel;
}
