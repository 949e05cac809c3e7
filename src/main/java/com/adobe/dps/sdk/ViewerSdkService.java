/*
 * Exposes the library to bound clients through a local binder that holds one shim per object type.
 * onCreate injects the library model, settings, operation factory and download manager, then
 * builds the SdkBinder, whose constructor passes those services to the shims. onBind returns that
 * same binder to every client. Clients look up a shim by its name, and the shims ask the binder
 * for fresh IPC ids to tag the objects they send out.
 */
package com.adobe.dps.sdk;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManager;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.adobe.dps.sdk.shims.FolioArchiveShim;
import com.adobe.dps.sdk.shims.FolioDownloadShim;
import com.adobe.dps.sdk.shims.FolioShim;
import com.adobe.dps.sdk.shims.FolioUpdateShim;
import com.adobe.dps.sdk.shims.GlobalActionShim;
import com.adobe.dps.sdk.shims.LibraryUpdateShim;
import com.adobe.dps.sdk.shims.OperationShim;
import com.adobe.dps.sdk.shims.RegisterReceiptShim;
import com.adobe.dps.sdk.shims.SdkShim;
import com.adobe.dps.sdk.shims.SignInShim;
import com.adobe.dps.sdk.shims.SignOutShim;
import com.adobe.dps.sdk.shims.ThrowableShim;

import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Bound service through which other apps drive the library; onBind hands out its SdkBinder.
 */
public class ViewerSdkService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must happen before the binder is built, because the SdkBinder constructor
        // reads the injected fields, which would otherwise still be null.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _binder = new SdkBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder, so all clients share one set of shims and each
        // shim's IPC id map.
        return _binder;
    }

    /**
     * Local binder: the one shim of each name, new IPC ids and the service itself.
     */
    public class SdkBinder extends Binder {

        SdkBinder() {
            // Each shim is stored under its own static getName, so lookups such as
            // getShim(FolioDownloadShim.getName()) in FolioShim.action return the type they are
            // cast to; a second put under the same name would replace the first.
            _shims.put(GlobalActionShim.getName(), new GlobalActionShim(this, _libraryModel, _settingsService));
            _shims.put(OperationShim.getName(), new OperationShim<Operation<?>>(this));
            _shims.put(LibraryUpdateShim.getName(), new LibraryUpdateShim(this, _libraryModel));
            _shims.put(SignInShim.getName(), new SignInShim(this));
            _shims.put(SignOutShim.getName(), new SignOutShim(this));
            _shims.put(RegisterReceiptShim.getName(), new RegisterReceiptShim(this));
            _shims.put(ThrowableShim.getName(), new ThrowableShim());
            _shims.put(FolioShim.getName(), new FolioShim(this, _libraryModel, _operationFactory, _downloadManager));
            _shims.put(FolioDownloadShim.getName(), new FolioDownloadShim(this, _libraryModel));
            _shims.put(FolioUpdateShim.getName(), new FolioUpdateShim(this, _libraryModel));
            _shims.put(FolioArchiveShim.getName(), new FolioArchiveShim(this, _libraryModel));
        }

        /**
         * @return The shim registered under name, or null for an unknown name
         */
        public SdkShim<?> getShim(String name) {
            return _shims.get(name);
        }

        /**
         * Issues a new IPC id; random, so an id from an earlier service instance never matches.
         */
        public String getIpcId(SdkShim<?> shim) {
            return UUID.randomUUID().toString();
        }

        public ViewerSdkService getService() {
            return ViewerSdkService.this;
        }

        /**
         * Filled only by the constructor and only read afterwards, by getShim.
         */
        private final HashMap<String, SdkShim<?>> _shims = new HashMap<String, SdkShim<?>>();
    }

    @Inject LibraryModel _libraryModel;
    @Inject SettingsService _settingsService;
    @Inject OperationFactory _operationFactory;
    @Inject DownloadManager _downloadManager;
    /**
     * Set in onCreate, which runs before any onBind.
     */
    private SdkBinder _binder;
}
