/*
 * Guards four MainActivity actions behind Android runtime permissions. Each ...WithCheck method
 * runs its action at once if the permissions are held. Otherwise it either hands MainActivity a
 * request object so a rationale is shown first, or asks the system directly. The system's answer
 * comes back through onRequestPermissionsResult, which matches the request code and runs the
 * action only when every permission was granted. Only the add-contact flow carries an argument,
 * which it parks in a static pending request until the result arrives.
 */
package com.telnotra.bcreader.presentation.screen.main;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.telnotra.bcreader.models.BusinessCard;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  /**
   * Request codes 1 to 4 tell onRequestPermissionsResult which action a system result belongs to,
   * so each must stay distinct.
   */
  private static final int REQUEST_STARTQUERYINGWITHCHECK = 1;

  private static final int REQUEST_LOADCARDS = 2;

  private static final int REQUEST_ADDBUSINESSCARDASCONTACT = 3;

  private static final int REQUEST_DISPATCHCAMERAINTENT = 4;

  private static final String[] PERMISSION_STARTQUERYINGWITHCHECK = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_LOADCARDS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_ADDBUSINESSCARDASCONTACT = new String[] {"android.permission.WRITE_CONTACTS"};

  /**
   * The camera action needs both camera and storage access; the check and the result handling both
   * require all of them.
   */
  private static final String[] PERMISSION_DISPATCHCAMERAINTENT = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Static, so it outlives any one activity instance and is shared by all of them. It holds the
   * business card waiting for the contacts permission and is set to null once an add-contact
   * result passes the API level check.
   */
  private static GrantableRequest PENDING_ADDBUSINESSCARDASCONTACT;

  static void startQueryingWithCheckWithCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTQUERYINGWITHCHECK)) {
      target.startQueryingWithCheck();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTQUERYINGWITHCHECK)) {
        // Reuses MainActivity's load-cards rationale; the request's proceed then asks for storage
        // under this action's own code.
        target.rationaleLoadCards(new StartQueryingWithCheckPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTQUERYINGWITHCHECK, REQUEST_STARTQUERYINGWITHCHECK);
      }
    }
  }

  private static final class StartQueryingWithCheckPermissionRequest implements PermissionRequest {
    /**
     * A weak reference lets a rationale dialog keep this request without keeping a finished
     * activity alive; proceed does nothing once the activity is collected.
     */
    private final WeakReference<MainActivity> weakTarget;

    private StartQueryingWithCheckPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTQUERYINGWITHCHECK, REQUEST_STARTQUERYINGWITHCHECK);
    }

    /**
     * Declining the rationale ends the flow; this request holds no state to clear.
     */
    @Override
    public void cancel() {
    }
  }

  static void loadCardsWithCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADCARDS)) {
      target.loadCards();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADCARDS)) {
        target.rationaleLoadCards(new LoadCardsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOADCARDS, REQUEST_LOADCARDS);
      }
    }
  }

  private static final class LoadCardsPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private LoadCardsPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOADCARDS, REQUEST_LOADCARDS);
    }

    @Override
    public void cancel() {
    }
  }

  static void addBusinessCardAsContactWithCheck(@NonNull MainActivity target,
      BusinessCard businessCard) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDBUSINESSCARDASCONTACT)) {
      target.addBusinessCardAsContact(businessCard);
    } else {
      // Stored before either branch so the result handler can find the card whichever way the
      // permission is asked; a newer call replaces any earlier pending card.
      PENDING_ADDBUSINESSCARDASCONTACT = new AddBusinessCardAsContactPermissionRequest(target, businessCard);

      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ADDBUSINESSCARDASCONTACT)) {
        target.rationaleAddBusinessCardAsContact(PENDING_ADDBUSINESSCARDASCONTACT);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ADDBUSINESSCARDASCONTACT, REQUEST_ADDBUSINESSCARDASCONTACT);
      }
    }
  }

  private static final class AddBusinessCardAsContactPermissionRequest implements GrantableRequest {
    private final WeakReference<MainActivity> weakTarget;

    private final BusinessCard businessCard;

    private AddBusinessCardAsContactPermissionRequest(MainActivity target,
        BusinessCard businessCard) {
      this.weakTarget = new WeakReference<MainActivity>(target);
      this.businessCard = businessCard;
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ADDBUSINESSCARDASCONTACT, REQUEST_ADDBUSINESSCARDASCONTACT);
    }

    /**
     * Called from onRequestPermissionsResult after a grant; it adds the card this request was
     * built with, and skips silently if the activity is gone.
     */
    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.addBusinessCardAsContact(businessCard);
    }

    @Override
    public void cancel() {
    }
  }

  static void dispatchCameraIntentWithCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DISPATCHCAMERAINTENT)) {
      target.dispatchCameraIntent();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DISPATCHCAMERAINTENT)) {
        target.rationaleDispatchCameraIntent(new DispatchCameraIntentPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_DISPATCHCAMERAINTENT, REQUEST_DISPATCHCAMERAINTENT);
      }
    }
  }

  private static final class DispatchCameraIntentPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private DispatchCameraIntentPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DISPATCHCAMERAINTENT, REQUEST_DISPATCHCAMERAINTENT);
    }

    @Override
    public void cancel() {
    }
  }

  static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTQUERYINGWITHCHECK:
      // For apps targeting below API 23 the result array is not relied on. The real permission
      // state is checked again, and the method returns without acting if storage access is
      // missing.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTQUERYINGWITHCHECK)) {
        return;
      }
      // verifyPermissions is true only when every entry in grantResults is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startQueryingWithCheck();
      }
      break;
      case REQUEST_LOADCARDS:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADCARDS)) {
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.loadCards();
      }
      break;
      case REQUEST_ADDBUSINESSCARDASCONTACT:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDBUSINESSCARDASCONTACT)) {
        return;
      }
      // The null check covers a result that arrives when no request is pending.
      if (PermissionUtils.verifyPermissions(grantResults) && PENDING_ADDBUSINESSCARDASCONTACT != null) {
        PENDING_ADDBUSINESSCARDASCONTACT.grant();
      }
      // Cleared whether granted or denied, so the card is not added by a later, unrelated result.
      PENDING_ADDBUSINESSCARDASCONTACT = null;
      break;
      case REQUEST_DISPATCHCAMERAINTENT:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DISPATCHCAMERAINTENT)) {
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.dispatchCameraIntent();
      }
      break;
      // Any other request code is ignored.
      default:
      break;
    }
  }
}
