package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManager;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import android.os.Bundle;

import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.ArrayList;

/**
 * Physical interface of a Folio: lists the library's folios and starts their download, update
 * and archive. Bind and unbind always report SUCCESS false.
 */
public class FolioShim implements SdkShim<Folio> {

    public static String getName() {
        return "Folio";
    }

    public FolioShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel,
                     OperationFactory operationFactory, DownloadManager downloadManager) {
        _binder = binder;
        _libraryModel = libraryModel;
        _operationFactory = operationFactory;
        _downloadManager = downloadManager;
    }

    @Override
    public Bundle query(Bundle queryParams) {
        ArrayList<Bundle> results = new ArrayList<Bundle>();
        for (Folio folio : _libraryModel.getFolios().values()) {
            results.add(objectToBundle(folio));
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", true);
        bundle.putParcelableArrayList("RESULTS", results);
        return bundle;
    }

    @Override
    public Bundle bind(String ipc_id, IBindingListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        return bundle;
    }

    @Override
    public Bundle unbind(String ipc_id, IBindingListener listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", false);
        return bundle;
    }

    /**
     * "download" (folio not installed), "update" and "archive" (folio installed) start that
     * operation and answer its bundle, from its own shim, under RESULT; an archive is refused while
     * another state-changing operation runs.
     */
    @Override
    public Bundle action(String ipcId, String action, Bundle args) {
        Bundle result = null;
        Folio folio = getByIpcId(ipcId);

        if (folio == null) {
            DpsLog.w(DpsLogCategory.SDK, "No folio for IPC ID %s", ipcId);
        } else if (action.equals("download") && !folio.isInstalled()) {
            FolioDownload download = _operationFactory.createFolioDownload(folio);
            _downloadManager.monitor(download);
            result = ((FolioDownloadShim) _binder.getShim(FolioDownloadShim.getName())).objectToBundle(download);
        } else if (action.equals("update") && folio.isInstalled()) {
            FolioUpdate update = _operationFactory.createFolioUpdate(folio);
            _downloadManager.monitor(update);
            result = ((FolioUpdateShim) _binder.getShim(FolioUpdateShim.getName())).objectToBundle(update);
        } else if (action.equals("archive") && folio.isInstalled()) {
            FolioArchive archive = _libraryModel.startStateChanging(_operationFactory.createFolioArchive(folio));
            if (archive != null) {
                result = ((FolioArchiveShim) _binder.getShim(FolioArchiveShim.getName())).objectToBundle(archive);
            } else {
                DpsLog.w(DpsLogCategory.SDK, "Archive of folio %s refused while another state-changing operation runs", folio.getId());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("SUCCESS", result != null);
        if (result != null) {
            bundle.putBundle("RESULT", result);
        }
        return bundle;
    }

    /**
     * The folio's IPC id stays the same for as long as this shim lives.
     */
    @Override
    public synchronized Bundle objectToBundle(Folio folio) {
        String ipcId = _ipcIdMap.inverse().get(folio.getId());
        if (ipcId == null) {
            ipcId = _binder.getIpcId(this);
            _ipcIdMap.put(ipcId, folio.getId());
        }

        Bundle bundle = new Bundle();
        bundle.putString("IPC_ID", ipcId);
        bundle.putString("TYPE", "Folio");
        bundle.putString("id", folio.getId());
        bundle.putString("title", folio.getTitle());
        bundle.putInt("version", folio.getVersion());
        bundle.putBoolean("isInstalled", folio.isInstalled());
        bundle.putBoolean("isViewable", folio.isViewable());
        return bundle;
    }

    /**
     * Finds the library's folio by the bundle's IPC_ID, else by its id.
     *
     * @return The folio, or null when the library has none of them
     */
    public synchronized Folio bundleToObject(Bundle bundle) {
        String folioId = _ipcIdMap.get(bundle.getString("IPC_ID"));
        if (folioId == null) {
            folioId = bundle.getString("id");
        }
        return folioId != null ? _libraryModel.getFolios().get(folioId) : null;
    }

    private synchronized Folio getByIpcId(String ipcId) {
        String folioId = _ipcIdMap.get(ipcId);
        return folioId != null ? _libraryModel.getFolios().get(folioId) : null;
    }

    /**
     * IPC id to the folio's library id; folios are looked up again in the model, which may
     * replace them.
     */
    private final BiMap<String, String> _ipcIdMap = HashBiMap.create();
    private final ViewerSdkService.SdkBinder _binder;
    private final LibraryModel _libraryModel;
    private final OperationFactory _operationFactory;
    private final DownloadManager _downloadManager;
}
