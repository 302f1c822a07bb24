/*
 * Synchronises the user profile with the remote profile endpoint through the same flag-driven
 * choice as the other sync classes: sync() pushes until a first push is recorded and again after a
 * retrieval, and pulls in between. A first push that completes, or finds nothing to send, sets its
 * flag and re-enters sync(). A pull downloads the profile and its picture and imports both through
 * UserProfileBackup. A push sends the exported profile fields and a local picture not yet
 * uploaded, choosing multipart or form encoding from what there is.
 */
package sync;

import android.util.Patterns;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import java.io.File;
import java.util.HashMap;

import app.backup.UserProfileBackup;
import app.prefs.CloudSyncPrefs;
import profile.UserProfilePayload;
import app.util3.AppUtils;
import app.util3.Logger;
import app.util3.PrefsBridge;
import app.util3.StringUtils2;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.ANRequest;

public class ProfileSync {

    public static void sync() {
        if (!CloudSyncPrefs.getInstance().isKbUserProfilePushedOnce()) {
            pushProfile();
        } else if (CloudSyncPrefs.getInstance().isKbUserProfileRetrieved()) {
            pushProfile();
        } else {
            pullProfile();
        }
    }

    private static void pullProfile() {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }

        ANResponse profileDownloadResponse = AndroidNetworking.get(ApiEndPoint.backend("https://api.sync-service.example/v1/users/profile"))
            .addHeaders("Authorization", "Bearer " + accessToken)
            .addQueryParameter("appVersion", String.valueOf(AppUtils.getVersionCode(BobbleApp.getInstance().getApplicationContext())))
            
            .build()
            .executeForObject(UserProfilePayload.class);
        if (profileDownloadResponse != null && profileDownloadResponse.isSuccess()) {
            final UserProfilePayload profileDataResponse = (UserProfilePayload) profileDownloadResponse.getResult();
            if (profileDataResponse != null && profileDataResponse.getProfile() != null) {
                try {
                    String imageUploadPathFinal = "";
                    final String imageUrl = profileDataResponse.getProfile().getImageUrl();
                    // The picture is stored under files/profile, named after the last URL segment;
                    // for example, .../img/a1.png becomes profile/a1.png.
                    if (StringUtils2.isValid(imageUrl)) {
                        final String profileImageDir = BobbleApp.getInstance().getApplicationContext().getFilesDir()
                            + File.separator + "profile";
                        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                        imageUploadPathFinal = profileImageDir + File.separator + fileName;
                        ANResponse imageDownloadResponse = AndroidNetworking.download(imageUrl, profileImageDir, fileName)
                                .build().executeForDownload();
                        // A failed picture download ends the pull before import and leaves the
                        // retrieved flag unset, so a later sync retries the whole pull.
                        if (imageDownloadResponse == null || !imageDownloadResponse.isSuccess()) {
                            return;
                        }
                    }
                    // Receives an empty path when the profile has no valid picture URL.
                    UserProfileBackup.importUserProfile(profileDataResponse, imageUploadPathFinal);
                    CloudSyncPrefs.getInstance().setKbUserProfileRetrieved(true);
                    CloudSyncPrefs.getInstance().applyChanges();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (profileDownloadResponse != null) {
            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(profileDownloadResponse.getError(), "userProfileSyncFromServer");
        }
    }

    private static void pushProfile() {
        final String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (StringUtils2.isEmpty(accessToken)) {
            return;
        }
        final HashMap<String, String> userProfilePostObject = UserProfileBackup.exportUserProfile();
        // Nothing to send: no exported fields and the picture already uploaded. The first push
        // still counts as done, so sync can move on to the pull.
        if (userProfilePostObject.size() == 0 && CloudSyncPrefs.getInstance().isKbUserProfileImageSynced()) {
            if (!CloudSyncPrefs.getInstance().isKbUserProfilePushedOnce()) {
                CloudSyncPrefs.getInstance().setKbUserProfilePushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
            return;
        }

        final String imagePath = CloudSyncPrefs.getInstance().getImageUri();
        final HashMap<String, File> postFiles = new HashMap<>();
        // The picture is attached only while not marked synced and only when it is a local path; a
        // web URL is left out.
        if (!CloudSyncPrefs.getInstance().isKbUserProfileImageSynced()) {
            if (StringUtils2.isValid(imagePath) && !imagePath.isEmpty()) {
                if (!Patterns.WEB_URL.matcher(imagePath).matches()) { // if path is web, that means nothing to upload
                    postFiles.put("image", new File(imagePath));
                }
            }
        }

        ANRequest requestBuilder;
        // Three request shapes: files with fields, files alone, or a form POST of the fields,
        // which can be empty when the picture is unsynced but no local file was attached.
        if (postFiles.size() > 0) {
            if (userProfilePostObject.size() > 0) {
                requestBuilder = AndroidNetworking.upload(ApiEndPoint.backend("https://api.sync-service.example/v1/users/profile")) // if both files + form params
                    .addHeaders("Authorization", "Bearer " + accessToken)
                    
                    .addMultipartFile(postFiles)
                    .addMultipartParameter(userProfilePostObject)
                    .build();
            } else {
                requestBuilder = AndroidNetworking.upload(ApiEndPoint.backend("https://api.sync-service.example/v1/users/profile")) // if only files
                    .addHeaders("Authorization", "Bearer " + accessToken)
                    .addMultipartFile(postFiles)
                    
                    .build();
            }
        } else {
            requestBuilder = AndroidNetworking.post(ApiEndPoint.backend("https://api.sync-service.example/v1/users/profile")) // if only form params
                .addHeaders("Authorization", "Bearer " + accessToken)
                .addBodyParameter(userProfilePostObject)
                .build();

        }
        ANResponse response = requestBuilder.executeForJSONObject();
        if (response != null && response.isSuccess()) {
            // Marks the picture synced whenever an image path is stored, even a web URL that was
            // not attached, so later pushes stop attaching it.
            if (imagePath != null) {
                CloudSyncPrefs.getInstance().setKbUserProfileImageSynced(true);
                CloudSyncPrefs.getInstance().applyChanges();
            }
            // Runs after every successful push, before the first-push flag is checked.
            PrefsBridge.flushSettings();
            if (!CloudSyncPrefs.getInstance().isKbUserProfilePushedOnce()) {
                CloudSyncPrefs.getInstance().setKbUserProfilePushedOnce(true);
                CloudSyncPrefs.getInstance().applyChanges();
                sync();
            }
            Logger.logTagged("Sync", "User Profile POST successful");
        } else if (response != null) {
            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(response.getError(), "userProfileSyncToServer");
        }
    }
}
