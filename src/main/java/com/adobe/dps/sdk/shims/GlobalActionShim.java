/*
 * Runs viewer-wide commands for SDK callers, chosen by action name: starting or reusing a library
 * update, signing in or out, reporting sign-in state, opening a folio, reading sign-in URLs,
 * showing settings and reporting the viewer version. Each result is a Bundle with a SUCCESS flag,
 * and some actions add a RESULT bundle. Returned operations are converted by the matching
 * operation shim, which is fetched from the binder by name, so they carry an IPC ID that the
 * caller can later pass to that shim's bind or action. Query, bind, unbind and objectToBundle
 * always report failure here.
 */
package com.adobe.dps.sdk.shims;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.LibraryUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignOut;
import ae.belvetix.dentaleconomicsarabia.library.settings.SettingsActivity;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.Version;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;

public class GlobalActionShim implements SdkShim<Void> {

   /**
    * Other shims are fetched from the binder with getShim(X.getName()), so this string is the key
    * that identifies this shim.
    */
   public static String getName() {
      return "Global";
   }
   
   public GlobalActionShim(ViewerSdkService.SdkBinder binder, LibraryModel libraryModel, SettingsService settingsService) {
      _libraryModel = libraryModel;
      _settingsService = settingsService;
      _binder = binder;
   }
   
   @Override
   public Bundle query(Bundle queryParams) {
      // Queries aren't supported here
      Bundle bundle = new Bundle();
      bundle.putBoolean("SUCCESS", false);
      return bundle;
   }

   @Override
   public Bundle bind(String ipc_id, IBindingListener listener) {
      // There is no bindable object behind this shim, so every bind reports failure.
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

   @Override
   public Bundle action(String ipcId, String action, Bundle args) {
      // Each branch below sets SUCCESS, and an unrecognised action falls through to the final else
      // with false.
      Bundle ret = new Bundle();
      
      if (action.equals("updateLibrary")) {
         LibraryUpdate operation = null;
         
         // A LibraryUpdate that is already running is reused rather than started again.
         // OperationShim.objectToBundle then finds it by identity, so repeated calls return the
         // same IPC ID.
         if (_libraryModel.getCurrentStateChangingOperation() instanceof LibraryUpdate) {
            operation = (LibraryUpdate)_libraryModel.getCurrentStateChangingOperation();
         } else {
            // A null result from update() is reported below as SUCCESS false, with no RESULT.
            operation = _libraryModel.update();
         }
         
         if (operation != null) {
            // Converting through LibraryUpdateShim records the operation in that shim's ID map,
            // which is what lets its bind and action calls find it later.
            LibraryUpdateShim shim = (LibraryUpdateShim)_binder.getShim(LibraryUpdateShim.getName());
            ret.putBoolean("SUCCESS", true);
            ret.putBundle("RESULT", shim.objectToBundle(operation));
         } else {
            ret.putBoolean("SUCCESS", false);
         }
      } else if (action.equals("signIn")) {
         
         if (!_libraryModel.isSignedIn()) {
            final String username = args.getString("USERNAME");
            final String password = args.getString("PASSWORD");
            // A null result means the model did not start the sign in now, and the branch below
            // defers it.
            final SignIn operation = _libraryModel.signIn(username, password);
            
            if (operation == null) {
               // Retry the sign in once the current state changing operation is removed
               _chainedSignInHandler = new Signal.Handler() {
                  @Override
                  public void onDispatch(Object arg) {
                     _libraryModel.signIn(username, password);
                     _chainedSignInHandler = null;
                  }
               };
               
               // This relies on a current state-changing operation existing whenever signIn
               // returned null. addOnce makes the retry fire a single time, when that operation is
               // removed.
               _libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(_chainedSignInHandler);
            }
            
            // SUCCESS is true whether the sign in started immediately or was deferred to the retry
            // handler.
            SignInShim shim = (SignInShim)_binder.getShim(SignInShim.getName());
            ret.putBoolean("SUCCESS", true);
            ret.putBundle("RESULT", shim.objectToBundle(operation));
         } else {
            // When the user is already signed in, the call reports failure without touching the
            // model.
            ret.putBoolean("SUCCESS", false);
         }
         
      } else if (action.equals("signOut")) {
         
         if (_libraryModel.isSignedIn()) {
            
            final SignOut operation = _libraryModel.signOut();
            
            SignOutShim shim = (SignOutShim)_binder.getShim(SignOutShim.getName());
            ret.putBoolean("SUCCESS", true);
            ret.putBundle("RESULT", shim.objectToBundle(operation));
         } else {
            ret.putBoolean("SUCCESS", false);
         }
       } else if (action.equals("isAuthenticated")) {
           // The sign-in state itself is the answer, so false here means signed out rather than an
           // error.
           ret.putBoolean("SUCCESS", _libraryModel.isSignedIn());
      } else if (action.equals("openFolio")) {
         Folio folio = null;

         // The args bundle is the folio's own bundle, which FolioShim turns back into a Folio.
         if(args != null) {
             FolioShim shim = (FolioShim)_binder.getShim(FolioShim.getName());
             folio = shim.bundleToObject(args);
         } else {
             ret.putBoolean("SUCCESS", false);
         }
         
         // Only a resolved, viewable folio is opened. Missing args or a folio that is not viewable
         // ends with SUCCESS false.
         if(folio != null && folio.isViewable()) {
            // The activity is started from the service context, which Android requires to use
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK clears that task's existing activities first, and
            // the folio is passed only as its ID under the folioId extra.
            Intent intent = new Intent(_binder.getService(), FolioActivity.class);
            intent.putExtra("folioId", folio.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            _binder.getService().startActivity(intent);
            ret.putBoolean("SUCCESS", true);
         } else {
            ret.putBoolean("SUCCESS", false);
         }
      } else if (action.equals("settingService")){

          // The requested key is echoed as the result key, and its value is read from the
          // SignInUi/ prefix. For example, "CreateAccountUrl" returns the
          // "SignInUi/CreateAccountUrl" setting under "CreateAccountUrl". Any other key gives
          // SUCCESS false.
          String key = args.getString("settingServiceProperties");
          if(key.equals("ForgotPasswordUrl")){
              Bundle b = new Bundle();
              b.putString("ForgotPasswordUrl" ,_settingsService.getString("SignInUi/ForgotPasswordUrl"));
              ret.putBundle("RESULT", b);
              ret.putBoolean("SUCCESS", true);
          }else if(key.equals("CreateAccountUrl")) {
              Bundle b = new Bundle();
              b.putString("CreateAccountUrl" ,_settingsService.getString("SignInUi/CreateAccountUrl"));
              ret.putBundle("RESULT", b);
              ret.putBoolean("SUCCESS", true);

          } else {
              ret.putBoolean("SUCCESS", false);
          }


      } else if (action.equals("displaySettingsDialog")){

          // The same task flags as openFolio are used, because this also starts an activity from
          // the service context.
          Intent intent = new Intent(_binder.getService(), SettingsActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          _binder.getService().startActivity(intent);
          ret.putBoolean("SUCCESS", true);

      } else if(action.equals("getViewerVersion")){

          Bundle b = new Bundle();
          // The version is split into three int entries, major, minor and revision, inside RESULT.
          Version version = MainApplication.VIEWER_VERSION;
          b.putInt("major", version.getMajor());
          b.putInt("minor", version.getMinor());
          b.putInt("revision", version.getRevision());

          ret.putBundle("RESULT", b);
          ret.putBoolean("SUCCESS", true);

       }else {
         ret.putBoolean("SUCCESS", false);
      }

      return ret;
   }

   @Override
   public Bundle objectToBundle(Void object) {
      // Voids are not supported here
      Bundle bundle = new Bundle();
      bundle.putBoolean("SUCCESS", false);
      return bundle;
   }

   /**
    * Holds the pending sign-in retry so it stays referenced until the removal signal fires, and is
    * reset to null once the retry has run.
    */
   private Signal.Handler _chainedSignInHandler;
   private LibraryModel _libraryModel;
   private SettingsService _settingsService;
   private ViewerSdkService.SdkBinder _binder;
}
