/*
 * Shows the signed-in user's profile as a RecyclerView list of preference rows and handles what
 * those rows report back: editing name, birthday and gender, choosing and cropping an avatar,
 * switching auto sync, starting a one-off cloud sync, and logging out. onCreateView copies
 * CloudSyncPrefs into a ProfileDraft and builds the adapter. Each onResume rebuilds the row list
 * from CloudSyncPrefs. An edit travels from a dialog callback into the draft, then the row, then
 * the adapter, and is finally written back to CloudSyncPrefs and committed with applyChanges.
 * Logout first runs a profile sync off the main thread, then clears the social and local sessions
 * and finishes the host activity.
 */
package com.lorlemex.keyboard.profile;

import analytics.SettingsEventLogger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.SyncPreference;
import com.android.inputmethod.keyboard.preferences.UserLogoutPreference;
import com.android.inputmethod.keyboard.preferences.UserProfileHeaderPreference;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.sync.AppCloudSyncWorker;

import download.DownloadKeys;

import app.dialogs.DialogHelper;
import app.dialogs.OptionSelectListener;


import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import model.ProfileDraft;

import org.json.JSONObject;

import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;

import sync.ProfileSync;

import app.util3.AppStartup;
import app.util3.KeyboardSettings2;
import app.util3.Logger;
import app.util3.NetworkUtils;
import app.util3.PrefsBridge;
import app.util3.StringUtils2;
import app.util3.Utils;

/*
 * UserProfileFragment - Represents User Profile
 */
public class UserProfileFragment extends Fragment implements PreferenceListAdapter.PreferenceActionListener {
    /**
     * Rows handed to the adapter. buildPreferenceList clears and refills this list, so indexes
     * taken from its size always refer to the freshly built order.
     */
    List<Preference> preferences = new ArrayList<>();
    /**
     * Read from a string resource in onStart. It is used only as the ID-token audience of the
     * Google sign-in options built during logout.
     */
    String serverClientId;
    /**
     * The host activity, captured in onCreateView. startSync casts it to LifecycleOwner to observe
     * work progress, so the host must implement that interface.
     */
    private Context context;
    /**
     * The CloudSyncPrefs singleton. It is assigned in onCreateView only when an activity is
     * attached, and releaseViews sets it back to null, so it is usable only while the view exists.
     */
    private CloudSyncPrefs userInfo;
    private FrameLayout profileFrame;
    /**
     * Recreated with every view. The WorkManager observer checks it for null because releaseViews
     * clears it while that observer can still receive updates.
     */
    private PreferenceListAdapter adapter;
    private RecyclerView recyclerView;
    private GoogleSignInClient googleSignInClient;
    /**
     * Created lazily on the first showProgressDialog call and reused by later calls.
     */
    private ProgressDialog progressDialog;
    /**
     * Working copy of the displayed profile. It is shared with the adapter through setProfile, so
     * the header row at index 0 shows edits after a notifyItemChanged(0).
     */
    private ProfileDraft profileData; //encapsulates profile

    /**
     * Remembered on an avatar tap so that the later image result can update this header row
     * directly.
     */
    private UserProfileHeaderPreference headerPreference;
    /**
     * Scratch values for the event logger. Every edit or switch handler overwrites them just
     * before logging, so they carry nothing from one edit to the next.
     */
    private String newValue = "";
    private String previousValue;
    /**
     * Holds the logout subscription. It is replaced in onCreateView when the previous
     * onDestroyView has disposed it, because a disposed CompositeDisposable immediately disposes
     * anything added to it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     *
     * This method refreshes the sync state
     */
    private void refreshSyncState(final int position) {
        try {

            // Asks WorkManager for every work request carrying SYNC_TAG, including those enqueued
            // by an earlier visit to this screen.
            Future<List<WorkInfo>> workInfos = BobbleApp.getWorkManager().getWorkInfosByTag(DownloadKeys.SYNC_TAG);
            List<WorkInfo> workInfoList = null;

            try {
                // Future.get blocks the calling thread until WorkManager answers. If it is
                // interrupted or fails, the list stays null and the method returns on the check
                // below.
                workInfoList = workInfos.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

            if (workInfoList == null || workInfoList.size() == 0) {
                return;
            }

            // Only the last entry of the returned list is inspected; any other tagged work is
            // ignored.
            WorkInfo workInfo = workInfoList.get(workInfoList.size() - 1);

            // This can only switch the adapter into the syncing state. The observer registered in
            // startSync is what turns it off again.
            if (workInfo.getState() == WorkInfo.State.ENQUEUED
                    || workInfo.getState() == WorkInfo.State.RUNNING) {
                adapter.setSyncing(true);
                adapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method starts the sync operation
     */
    private void startSync(final int position) {

        // When offline, the user gets a toast, the sync event is logged, and no work is enqueued
        // at all.
        if (!NetworkUtils.isConnected(context)) {
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.no_internet_connection));
            SettingsEventLogger.logSyncDone();
            return;
        }

        try {
            // The CONNECTED constraint keeps the request waiting in ENQUEUED if the network drops
            // between this check and the moment the work would run.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // The SYNC_TAG is what lets refreshSyncState find this request again after the row
            // list has been rebuilt.
            final OneTimeWorkRequest appCloudSyncWorker
                    = new OneTimeWorkRequest.Builder(AppCloudSyncWorker.class)
                    .addTag(DownloadKeys.SYNC_TAG).setConstraints(constraints)
                    .build();

            BobbleApp.getWorkManager().enqueue(appCloudSyncWorker);
            // The LiveData observer is bound to the host activity's lifecycle, not to this
            // fragment's view. Updates can therefore arrive after releaseViews has run, which is
            // why adapter and context are null-checked below.
            BobbleApp.getWorkManager().getWorkInfoByIdLiveData(appCloudSyncWorker.getId())
                    .observe((LifecycleOwner) context, new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {

                            if (workInfo == null) {
                                return;
                            }

                            // While the work is waiting or running, the row at the given position
                            // is redrawn with its syncing indicator.
                            if (workInfo.getState().equals(WorkInfo.State.ENQUEUED)
                                    || workInfo.getState().equals(WorkInfo.State.RUNNING)) {
                                if (adapter != null) {
                                    adapter.setSyncing(true);
                                    adapter.notifyItemChanged(position);
                                }
                            } else if (workInfo.getState().equals(WorkInfo.State.SUCCEEDED)) {

                                // On success the user sees the sync_completed toast, the
                                // KeyboardSettings2 cache is cleared and the event is logged once.
                                if (context != null) {
                                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.sync_completed));
                                    KeyboardSettings2.clearSettingsCache();
                                    SettingsEventLogger.logSyncDoneOnce();
                                }

                                if (adapter != null) {
                                    adapter.setSyncing(false);
                                    adapter.notifyItemChanged(position);
                                }

                            } else if (workInfo.getState().equals(WorkInfo.State.FAILED)) {

                                // A failed run shows the same toast and logs the same event but
                                // leaves the settings cache alone. States such as CANCELLED or
                                // BLOCKED fall through and leave the row unchanged.
                                if (context != null) {
                                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.sync_completed));
                                    SettingsEventLogger.logSyncDoneOnce();
                                }

                                if (adapter != null) {
                                    adapter.setSyncing(false);
                                    adapter.notifyItemChanged(position);
                                }

                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method builds the preferences list to be shown
     */
    private void buildPreferenceList() {

        // Clearing first keeps repeated onResume calls from appending duplicate rows.
        preferences.clear();

        //User Profile details
        UserProfileHeaderPreference userProfilePreference = new
                UserProfileHeaderPreference(Preference.Type.USER_PROFILE_HEAD, CloudSyncPrefs.getInstance().getImageUri(),
                CloudSyncPrefs.getInstance().getUserName(), CloudSyncPrefs.getInstance().getUserPhoneNumber());
        // The header is always row 0. The name-edit and image handlers depend on this when they
        // call notifyItemChanged(0).
        preferences.add(userProfilePreference);

        // The phone section adds three rows only when a phone number is stored, which shifts the
        // index of every row after it by three.
        if (StringUtils2.isNotEmpty(CloudSyncPrefs.getInstance().getUserPhoneNumber())) {

            preferences.add(new CategoryPreference(Preference.Type.MY_NUMBER, getString(R.string.my_number)));

            IntentPreference phoneNumberPreference = new
                    IntentPreference(Preference.Type.PHONE_NO, getString(R.string.phone_number), true,
                    "+" + CloudSyncPrefs.getInstance().getUserCountryCode() + "-" + CloudSyncPrefs.getInstance().getUserPhoneNumber(), false);

            preferences.add(phoneNumberPreference);
            preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));

        }

        CategoryPreference myInfoPreference = new
                CategoryPreference(Preference.Type.MY_INFO, getString(R.string.my_info));
        preferences.add(myInfoPreference);


        // An empty stored name is replaced by a prompt string, so the row never shows a blank
        // value. Birthday and gender follow the same pattern below.
        String name = userInfo.getUserName();

        if (StringUtils2.isEmpty(name)) {
            name = getString(R.string.Set_Profile_Name);
        }

        IntentPreference nameProfilePreference =
                new IntentPreference(Preference.Type.NAME, getString(R.string.user_name), true, name, true);
        preferences.add(nameProfilePreference);

        String userBirthday = userInfo.getUserBirthday();

        if (StringUtils2.isEmpty(userBirthday)) {
            userBirthday = getString(R.string.Set_Birthday);
        }

        IntentPreference birthdayProfilePreference = new
                IntentPreference(Preference.Type.BIRTHDAY, getString(R.string.birthday), true,
                userBirthday, true);
        preferences.add(birthdayProfilePreference);

        String userGender = userInfo.getUserGender();

        // The stored gender is compared case-insensitively with "female" and "male" and replaced
        // by the localized label. Any other non-empty value is shown exactly as stored.
        if (StringUtils2.isEmpty(userGender)) {
            userGender = getString(R.string.Set_Gender);
        } else if (userGender.equalsIgnoreCase("female")) {
            userGender = getString(R.string.gender_female);
        } else if (userGender.equalsIgnoreCase("male")) {
            userGender = getString(R.string.gender_male);
        }

        IntentPreference genderProfilePreference = new
                IntentPreference(Preference.Type.GENDER, getString(R.string.gender), true, userGender, false);
        preferences.add(genderProfilePreference);
        preferences.add(new DividerPreference(Preference.Type.SETTING_DIVIDER));

        //Sync Category Heading
        CategoryPreference syncPreference = new
                CategoryPreference(Preference.Type.SYNC, getString(R.string.sync));
        preferences.add(syncPreference);

        //Auto Sync Switch
        preferences.add(new SwitchPreference(Preference.Type.AUTO_SYNC, getString(R.string.auto_sync),
                userInfo.isEnableCloudSync(), true));

        //Sync now button
        SyncPreference syncNowPref = new SyncPreference(Preference.Type.SYNC_ONCE, getString(R.string.sync_once), false);
        preferences.add(syncNowPref);
        // Size minus one is the Sync now row's index: 8 without the phone section, or 11 with it.
        // That index is used before updateList applies the new rows.
        refreshSyncState(preferences.size() - 1);

        //Logout Button
        preferences.add(new UserLogoutPreference(Preference.Type.LOGOUT));


        // The adapter receives the rows only here, after every row has been added.
        adapter.updateList(preferences);
    }

    /**
     * This method acts to clear out local credentials when user chooses to logout
     */
    private void clearSessionAndExit() {
        // Logs out of Facebook Login and also clears any current AccessToken still set.
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();

            if (AccessToken.getCurrentAccessToken() != null) {
                AccessToken.setCurrentAccessToken(null);
            }
        }

        // Builds a Google sign-in client with serverClientId as the ID-token audience and the
        // email scope, only so that signOut can be called on it.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(serverClientId)
                        .requestEmail()
                        .build();

        googleSignInClient = GoogleSignIn.getClient(context, gso);

        if (getActivity() != null) {
            // The completion listener is empty, so the outcome of Google sign-out is ignored and
            // the rest of the teardown does not wait for it.
            googleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(),
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {

                                }
                            });
        }

        // The token must be read before clearAll below wipes it. The logout request is sent
        // asynchronously and is not awaited.
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();

        if (accessToken != null) {
            callLogoutApi(accessToken, context);
        }

        // Wipes the stored profile and credentials. The settings cache is then cleared and the
        // settings flushed through PrefsBridge.
        CloudSyncPrefs.getInstance().clearAll();

        KeyboardSettings2.clearSettingsCache();
        PrefsBridge.flushSettings();

        // Finishing the host activity closes the profile screen once local state is gone.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * This method starts gallery intent to pick profile image
     */
    private void pickProfileImage() {
        // ACTION_PICK with the image MIME wildcard opens a chooser only when some app can handle
        // it; otherwise a no-app toast is shown. Request code 0 is matched in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_app)),
                    0
            );
        } else {
            Utils.showToastIfAllowed(context, context.getResources().getString(R.string.no_app_found));
        }

        // The click is logged whether or not a picker actually opened.
        SettingsEventLogger.logClickedUploadPhoto();
    }

    /**
     * This method hits API call for logout
     */
    private void callLogoutApi(String accessToken, Context context) {
        try {
            // When offline, no logout request is sent and nothing retries it later.
            if (!NetworkUtils.isConnected(context)) {
                return;
            }

            final String applicationType = "android";
            String url = ApiEndPoint.backend("https://api.service.example/v1/users/logout");
            final AppPrefs appPrefs = AppPrefs.getInstance();

            // The form body carries the device type, the app version stored in AppPrefs and the
            // platform release string.
            HashMap<String, String> logoutMap = new HashMap<>();
            logoutMap.put("deviceType", applicationType);
            logoutMap.put("appVersion", String.valueOf(appPrefs.getAppVersion()));
            logoutMap.put("sdkVersion", Build.VERSION.RELEASE);

            // Posts with a Bearer authorization header at immediate priority. A success response
            // is only logged, and an error goes to the app controller's general error handler.
            AndroidNetworking.post(url)
                    .addBodyParameter(logoutMap)
                    .addHeaders("Authorization", "Bearer " + accessToken)
                    .setTag("UserProfileFragment")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.logTagged("UserProfileFragment", "userLogout Success : " + response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            com.quadarix.bobblesdk.core.BobbleCoreSDK.INSTANCE.getAppController().handleGeneralANErrorResponse(anError, "userLogout");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method dismisses the progress dialog popup
     */
    private void dismissProgressDialog() {
        // isAdded is checked because this is called from an Rx callback that can run after the
        // fragment has been detached.
        if (progressDialog != null && progressDialog.isShowing()
                && isAdded()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This method copies user info prefs to Profile model
     */
    private void copyUserInfo(CloudSyncPrefs userInfo) {
        // Only name, birthday, gender and image are copied. The draft's auto-sync fields are set
        // only by onSwitchChanged.
        profileData.setName(userInfo.getUserName());
        profileData.setBirthday(userInfo.getUserBirthday());
        profileData.setGender(userInfo.getUserGender());
        profileData.setImage(userInfo.getImageUri());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if (context != null) {
            userInfo = CloudSyncPrefs.getInstance();
        }

        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }

        // A fresh draft is made for each new view, so edits made in an earlier view do not carry
        // over.
        profileData = new ProfileDraft();
        copyUserInfo(userInfo);

        return createContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references first; then any pending logout subscription is disposed, so
        // its callbacks do not run against a released view.
        releaseViews();

        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume shows values that were written to CloudSyncPrefs while
        // another screen was in front.
        buildPreferenceList();

    }

    @Override
    public void onStart() {
        super.onStart();
        serverClientId = getString(R.string.server_client_id);
    }

    @Override
    public void onSyncClicked(final SyncPreference preference, final int position) {
        startSync(position);
        SettingsEventLogger.logClickedSyncOnce();
    }

    @Override
    public void onIntentSelected(final IntentPreference preference, final int position, int currentSelectionPosition) {
        // One BirthdayPickerDialog instance serves both the name and the birthday dialogs. Row
        // types other than the three handled below do nothing.
        BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog();
        switch (preference.getType()) {

            case NAME:
                // The name dialog is prefilled with the stored name, not with the draft's value.
                birthdayPickerDialog.showNameDialog(getContext(), getString(R.string.setting_name), userInfo.getUserName(), new BirthdayPickerDialog.NameEnteredListener() {
                    @Override
                    public void onNameEntered(String name) {
                        profileData.setName(name);
                        preference.setSelectedItem(name);

                        // Redraws the tapped row, then refreshes the header, because the header
                        // also displays the name.
                        adapter.updatePreference(position, preference, true);

                        setPreferenceValue(name, getString(R.string.user_name), preference);

                        adapter.setProfile(profileData);
                        adapter.notifyItemChanged(0);

                        // The previous name is read before setUserName overwrites it, so the
                        // logged change has both values.
                        previousValue = CloudSyncPrefs.getInstance().getUserName();
                        newValue = name;
                        CloudSyncPrefs.getInstance().setUserName(name);
                        CloudSyncPrefs.getInstance().applyChanges();
                        // Runs after applyChanges: PrefsBridge gets the setting key and then
                        // reloads its settings.
                        PrefsBridge.putSetting("user_name");
                        PrefsBridge.reloadSettings();

                        SettingsEventLogger.logChangedName(previousValue, newValue);
                    }
                });
                SettingsEventLogger.logClickedName();
                break;

            case BIRTHDAY:
                // The date picker is prefilled from the draft. Only the tapped row is redrawn,
                // since the birthday is not shown in the header.
                birthdayPickerDialog.showDatePicker(getContext(), getString(R.string.birthday),
                        profileData.getBirthday(), new BirthdayPickerDialog.DateSelectedListener() {
                            @Override
                            public void onDateSelected(String date) {

                                profileData.setBirthday(date);
                                preference.setSelectedItem(date);
                                adapter.updatePreference(position, preference, true);
                                setPreferenceValue(date, getString(R.string.birthday), preference);

                                previousValue = CloudSyncPrefs.getInstance().getUserBirthday();
                                newValue = date;

                                CloudSyncPrefs.getInstance().setUserBirthday(date);
                                CloudSyncPrefs.getInstance().applyChanges();
                                PrefsBridge.putSetting("user_birthday");
                                PrefsBridge.reloadSettings();

                                SettingsEventLogger.logChangedBirthday(previousValue, newValue);
                            }
                        });

                SettingsEventLogger.logClickedBirthday();
                break;
            case GENDER:
                DialogHelper dialogHelper = new DialogHelper(context);
                // The male label is at index 0 and the female label at index 1. Those indexes
                // decide the stored value below.
                String[] genderList = new String[]{getString(R.string.gender_male), getString(R.string.gender_female)};

                dialogHelper.showSettingsDialog(context, preference.getTitle(), genderList,
                        currentSelectionPosition, new OptionSelectListener() {
                            @Override
                            public void onItemSelected(String gender, int position1) {
                                profileData.setGender(gender);
                                preference.setSelectedItem(gender);
                                preference.setSelectedItemPosition(position1);
                                setPreferenceValue(gender, getString(R.string.gender), preference);
                                adapter.updatePreference(position, preference, true);

                                // The dialog is dismissed explicitly, and only while it is still
                                // showing and the UI can still be shown.
                                if (dialogHelper.getSettingsDialog() != null && dialogHelper.getSettingsDialog().isShowing()
                                        && Utils.canShowUi(context)) {
                                    dialogHelper.getSettingsDialog().dismiss();
                                }

                                // The draft and the row get the localized label, but the prefs
                                // store English "Male" or "Female". buildPreferenceList maps these
                                // back to labels. The logged previous value is taken as the other
                                // option.
                                if (position1 == 0) {
                                    CloudSyncPrefs.getInstance().setUserGender("Male");
                                    previousValue = "Female";
                                    newValue = "Male";
                                } else {
                                    CloudSyncPrefs.getInstance().setUserGender("Female");
                                    previousValue = "Male";
                                    newValue = "Female";
                                }

                                CloudSyncPrefs.getInstance().applyChanges();
                                PrefsBridge.putSetting("user_gender");
                                PrefsBridge.reloadSettings();

                                SettingsEventLogger.logChangedGender(previousValue, newValue);
                            }
                        });

                SettingsEventLogger.logClickedGender();
                break;

        }
    }

    @Override
    public void onAvatarClicked(UserProfileHeaderPreference preference) {
        // The tapped header row is kept so that onActivityResult can set its image without
        // rebuilding the list.
        headerPreference = preference;
        pickProfileImage();
    }

    @Override
    public void onSwitchChanged(final SwitchPreference preference, final boolean isChecked, final int position) {
        switch (preference.getType()) {
            case AUTO_SYNC:
                // For example, switching on logs "off" to "on" and sets both the draft's auto-sync
                // state and flag to 1; switching off sets both to 0.
                if (isChecked) {
                    newValue = "on";
                    previousValue = "off";
                    profileData.setAutoSyncState(1);
                    profileData.setAutoSyncFlag(1);
                } else {
                    newValue = "off";
                    previousValue = "on";
                    profileData.setAutoSyncState(0);
                    profileData.setAutoSyncFlag(0);
                }

                setSwitchPreferenceValue(isChecked, getString(R.string.auto_sync), preference);
                userInfo.setEnableCloudSync(isChecked);
                userInfo.applyChanges();

                // Runs after applyChanges, so the stored cloud-sync flag already holds the new
                // value when it is called.
                AppStartup.ensureSyncWorkScheduled();

                break;
        }

        // The change is logged after the switch statement, for any switch type.
        SettingsEventLogger.logClickedAutoSync(previousValue, newValue);
    }

    @Override
    public void onLogoutClicked() {
        SettingsEventLogger.logClickedLogout();
        logout();
    }

    public View createContentView() {
        // Inflated with no parent and returned as the fragment's view. The adapter gets this
        // fragment as its action listener.
        profileFrame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.user_profile_menu_options, null);
        recyclerView = profileFrame.findViewById(R.id.userProfileRecyclerView);
        adapter = new PreferenceListAdapter(context, this);
        recyclerView.setAdapter(adapter);
        // The draft is attached before any rows exist; the rows arrive from buildPreferenceList in
        // onResume.
        adapter.setProfile(profileData);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        return profileFrame;
    }

    public void releaseViews() {
        // Dropping these references lets the view be garbage-collected. It is also why callbacks
        // that arrive late check adapter for null.
        profileFrame = null;
        adapter = null;
        recyclerView = null;
        userInfo = null;
    }

    public void showProgressDialog(String message) {
        // The same dialog instance is reused. Making it non-cancelable keeps the user on the
        // screen while the logout sync runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }

        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void logout() {
        showProgressDialog(getString(R.string.logging_out));

        // ProfileSync.sync runs on the io scheduler, and its result is delivered on the main
        // thread.
        Single.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                ProfileSync.sync();
                return null;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    // Success and failure end the same way, so a failed profile sync still logs
                    // the user out.
                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        clearSessionAndExit();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroyView cancel it; after that,
                        // neither callback runs.
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissProgressDialog();
                        clearSessionAndExit();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent ends handling here, which covers most cancelled pickers.
        if (data == null) {
            return;
        }

        // Request 0 is the gallery pick. The chosen URI is passed under "image_uri" to
        // EditProfileImageActivity, whose result returns under request 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Uri imageUri = data.getData();

            if (imageUri != null) {

                Intent intent = new Intent(getActivity(), EditProfileImageActivity.class);
                intent.putExtra("image_uri", imageUri);
                startActivityForResult(intent, 1);

                SettingsEventLogger.logUploadedPhoto("", true);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            // When offline, the edited image is discarded and the user gets a toast; nothing is
            // saved.
            if (!NetworkUtils.isConnected(context)) {
                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.no_internet_profile_photo));
                SettingsEventLogger.logChangedPhoto();

            } else {

                Utils.showToastIfAllowed(context, context.getResources().getString(R.string.setting_profile_image));
                // The edited image's path is read from the "profileImagePath" extra. Nothing is
                // changed when that extra is missing.
                String profileImagePath = data.getStringExtra("profileImagePath");

                if (profileImagePath != null) {
                    if (headerPreference != null) {
                        headerPreference.setImageUri(profileImagePath);
                    }

                    // Updates the draft, redraws the header and stores the path. The image is
                    // marked as not yet synced before the changes are committed.
                    profileData.setImage(profileImagePath);
                    adapter.notifyItemChanged(0);
                    CloudSyncPrefs.getInstance().setImageUri(profileImagePath);
                    CloudSyncPrefs.getInstance().setKbUserProfileImageSynced(false);
                    CloudSyncPrefs.getInstance().applyChanges();
                    SettingsEventLogger.logChangedPhotoConfirmed();
                }

            }
        }
    }

    private void setPreferenceValue(String newValue, String key, IntentPreference preference) {
        // Stores the displayed value as the row's default value.
        preference.setDefaultValue(newValue);
    }

    private void setSwitchPreferenceValue(boolean newValue, String key, SwitchPreference preference) {
        // Does the same for a switch row, storing its checked state.
        preference.setDefaultValue(newValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
