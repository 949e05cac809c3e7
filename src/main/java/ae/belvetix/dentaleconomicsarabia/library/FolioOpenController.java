/*
 * Decides whether a downloaded folio may be opened right away, and launches the folio viewer
 * activity either by folio ID or by folder. The auto-open setting is read once from the injected
 * SettingsService and cached in this singleton, so canAutoOpenFolio needs injection to have run
 * first. Both openFolio methods start FolioActivity from whichever activity MainApplication
 * reports as current, and only log an error when there is none.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioOpenController
{
    @Inject
    SettingsService _settingsService;
    /**
     * Null means not yet read. After the first canAutoOpenFolio call it holds true or false for
     * the life of the object, so later changes to the setting are not picked up.
     */
    private Boolean _autoOpenConfig = null;

    @Inject
    public FolioOpenController()
    {

    }

    public boolean canAutoOpenFolio(Folio folio)
    {
        if (_autoOpenConfig == null)
        {
            _autoOpenConfig = _settingsService.getBoolean("AutoOpenFolioAfterDownload");
            // An absent setting comes back as null and is treated as disabled.
            if (_autoOpenConfig == null)
            {
                _autoOpenConfig = false;
            }
        }
        return _autoOpenConfig && folio.isViewable();
    }

    /**
     * Opens a folio by its ID.
     */
    public void openFolio(Folio folio)
    {
        Activity currentActivity = MainApplication.getCurrentActivity();

        if (currentActivity != null)
        {
            Intent myIntent = new Intent(currentActivity, FolioActivity.class);

            myIntent.putExtra("folioId", folio.getId());

            // REORDER_TO_FRONT brings an already running FolioActivity forward instead of stacking
            // a second one on top.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivity(myIntent);
        } else
        {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");
        }
    }

    /**
     * Opens a folio from its directory.
     */
    public void openFolio(File file)
    {
        Activity currentActivity = MainApplication.getCurrentActivity();

        if (currentActivity != null)
        {
            Intent myIntent = new Intent(currentActivity, FolioActivity.class);

            myIntent.putExtra("folio_dir", Uri.fromFile(file));

            myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            currentActivity.startActivity(myIntent);
        } else
        {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot open folio because the currentActivity is null");
        }
    }

}
