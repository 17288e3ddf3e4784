/*
 * Gates the start of the language download service behind the external-storage write permission.
 * startDownloaderServiceWithCheck either starts the service at once, or stores the call's
 * arguments in a pending request and asks for permission. It first goes through the target's
 * rationale hook when the system says one should be shown. The host must forward its permission
 * results to onRequestPermissionsResult, which runs the stored request when the results are
 * granted and then drops it. Only one request is pending at a time, held in static state shared by
 * every caller.
 */
package com.telnotra.bcreader;

import android.support.v4.app.ActivityCompat;

import com.telnotra.bcreader.holders.LanguagesHolder;
import com.telnotra.bcreader.models.LanguagePack;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LanguageDownloaderPermissionsDispatcher {
    private static final int REQUEST_STARTDOWNLOADERSERVICE = 5;
    private static final String[] PERMISSION_STARTDOWNLOADERSERVICE = new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Holds the deferred call between asking and the result; a second check before the result
     * arrives replaces it, so only the latest pack and receiver get started.
     */
    private static GrantableRequest PENDING_STARTDOWNLOADERSERVICE;

    static void startDownloaderServiceWithCheck(LanguageDownloader target,
                                                LanguagePack pack,
                                                LanguagesHolder.DownloadReceiver receiver) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDOWNLOADERSERVICE)) {
            target.startDownloaderService(pack, receiver);
        } else {
            PENDING_STARTDOWNLOADERSERVICE = new LanguageDownloaderPermissionsDispatcher.StartDownloaderServicePermissionRequest(target, pack, receiver);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTDOWNLOADERSERVICE)) {
                target.rationaleStartDownloaderService(PENDING_STARTDOWNLOADERSERVICE);
            } else {
                // The literal 5 equals REQUEST_STARTDOWNLOADERSERVICE, which is what routes the
                // answer to the matching case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOADERSERVICE, 5);
            }
        }
    }


    static void onRequestPermissionsResult(LanguageDownloader target,
                                           int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTDOWNLOADERSERVICE:
                // On targets below API 23 the grant results are not used; if the permission is
                // still missing, the method returns here and leaves the pending request in place.
                if (PermissionUtils.getTargetSdkVersion(target) < 23
                        && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTDOWNLOADERSERVICE)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)
                        && PENDING_STARTDOWNLOADERSERVICE != null) {
                    PENDING_STARTDOWNLOADERSERVICE.grant();
                }
                // Cleared whether the permission was granted or denied, so a later result can
                // never run an old request.
                PENDING_STARTDOWNLOADERSERVICE = null;
                break;
            default:
                break;
        }
    }

    private static final class StartDownloaderServicePermissionRequest implements GrantableRequest {
        /**
         * Weak so that a pending request does not keep a destroyed host alive; proceed and grant
         * do nothing once the host has been collected.
         */
        private final WeakReference<LanguageDownloader> weakTarget;
        private final LanguagePack pack;
        private final LanguagesHolder.DownloadReceiver receiver;

        private StartDownloaderServicePermissionRequest(LanguageDownloader target,
                                                        LanguagePack pack,
                                                        LanguagesHolder.DownloadReceiver receiver) {
            this.weakTarget = new WeakReference<>(target);
            this.pack = pack;
            this.receiver = receiver;
        }

        @Override
        public void proceed() {
            LanguageDownloader target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Called when the user accepts the rationale; it uses the same request code so the
            // answer reaches onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_STARTDOWNLOADERSERVICE, 5);
        }

        @Override
        public void cancel() {

        }

        @Override
        public void grant() {
            LanguageDownloader target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.startDownloaderService(pack, receiver);
        }
    }
}
