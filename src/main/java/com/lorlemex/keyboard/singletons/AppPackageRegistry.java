/*
 * A lazily created singleton that holds package-name lists and answers yes/no questions about
 * whether an app belongs to a category, such as app store, launcher, browser, contact, font,
 * content, onboarding or emoji-compatibility apps. The constructor fills every list from built-in
 * arrays, the is... methods check membership, and the set... methods swap in other lists later.
 * All state lives in the one shared instance, so a setter call changes the answers every later
 * caller gets. Membership checks use contains and are case-sensitive, while the checks against
 * single package names use equalsIgnoreCase.
 */
package com.lorlemex.keyboard.singletons;

import com.lorlemex.keyboard.BobbleApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.StringUtils2;

public class AppPackageRegistry {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * reference to a partly built instance.
     */
    private static volatile AppPackageRegistry sInstance;
    private List<String> mOnboardingApplicationList;
    private List<String> mFontEnabledApplicationList;
    private List<String> mContentEnabledApplicationList;
    private List<String> mContactApplicationList;
    /**
     * The app store and launcher fields are typed as Collection, but their setters clear and
     * refill the existing ArrayList instead of replacing it.
     */
    private Collection<String> mAppStoresPackageList;
    private Collection<String> mLauncherPackageList;
    private Collection<String> mBrowserList;
    /**
     * Starts empty and is never filled in the constructor, so isContactList returns false until
     * setContactAppPackagesURL supplies a list.
     */
    private Collection<String> mContactAppPackagesList;
    private List<String> mAutofillImeBlackListedPackages;
    private List<String> mContactAppRedirectPackages;
    private List<String> mContactAppDoneMaskedList;
    /**
     * A HashSet, so isBackwardCompatibleEmojiApp does a hashed lookup instead of the list scan the
     * other fields use.
     */
    private Set<String> mBackwardCompatibleEmojiAppList;

    /**
     * Private, so getInstance is the only way to obtain the registry, and all of the built-in
     * defaults are loaded exactly once when it is first requested.
     */
    private AppPackageRegistry() {
        mOnboardingApplicationList = new ArrayList<>();
        mFontEnabledApplicationList = new ArrayList<>();
        mContentEnabledApplicationList = new ArrayList<>();
        mContactApplicationList = new ArrayList<>();
        mAppStoresPackageList = new ArrayList<>();
        mBrowserList = new ArrayList<>();
        mLauncherPackageList = new ArrayList<>();
        mContactAppPackagesList = new ArrayList<>();
        mAutofillImeBlackListedPackages = new ArrayList<>();
        mContactAppRedirectPackages = new ArrayList<>();
        mContactAppDoneMaskedList = new ArrayList<>();

        mOnboardingApplicationList.clear();
        mFontEnabledApplicationList.clear();
        mContentEnabledApplicationList.clear();
        mContactApplicationList.clear();
        mAppStoresPackageList.clear();
        mBrowserList.clear();
        mLauncherPackageList.clear();
        mAutofillImeBlackListedPackages.clear();
        mContactAppRedirectPackages.clear();
        mContactAppDoneMaskedList.clear();

        // default apps that need backward compatible emoji handling
        mBackwardCompatibleEmojiAppList = new HashSet<>(Arrays.asList(new String[]{
                "com.whatsapp", "com.whatsapp.w4b", "com.facebook.katana", "org.telegram.messenger", "com.facebook.orca", "com.yowhatsapp", "com.gbwhatsapp", "org.thoughtcrime.securesms"}));


        // The onboarding, font and content arrays share most of their entries, but each one is
        // copied into its own list, so replacing one through its setter leaves the others
        // unchanged.
        String[] _mOnboardingApplicationList =
                new String[]{"com.whatsapp", "com.bsb.hike", "com.google.android.talk", "com.facebook.orca", "com.tencent.mm", "com.whatsapp.w4b",
                        "com.google.android.apps.messaging", "com.promessage.message", "com.google.android.gm", "com.google.android.gm.lite", "com.samsung.android.email.provider", "com.yahoo.mobile.client.android.mail",
                        "com.gbwhatsapp", "com.facebook.mlite", "com.facebook.katana", "com.facebook.lite", "com.instagram.android", "org.telegram.messenger", "org.thunderdog.challegram", "in.mohalla.sharechat", "com.tencent.mobileqq", "com.snapchat.android", "com.azarlive.android",
                        "com.viber.voip", "jp.naver.line.android", "com.vkontakte.android", "com.twitter.android", "com.twitter.android.lite", "com.tumblr", "com.unearby.sayhi", "com.imo.android.imoim", "com.jio.jiomeet", "com.jiochat.jiochatapp", "com.zhiliaoapp.musically", "com.michatapp.im",
                        "com.google.android.talk", "com.google.android.apps.dynamite", "app.buzz.share", "com.sgiggle.production", "sg.bigo.live", "com.quora.android", "com.reddit.frontpage", "com.ideashower.readitlater.pro", "com.evernote", "com.uc.vmate", "com.ss.android.ugc.boom",
                        "com.linkedin.android", "com.mi.global.bbs", "com.okcupid.okcupid", "com.ftw_and_co.happn", "com.tinder", "com.bumble.app", "com.skype.raider", "com.skype.m2", "com.google.android.keep", "com.samsung.android.app.notes",
                        "com.sina.weibo", "com.miui.notes", "com.android.mms", "ru.ok.android"
                };

        // Arrays.asList gives a fixed-size view backed by the array, and addAll copies its
        // elements, so the field stays a separate, growable ArrayList.
        mOnboardingApplicationList.addAll(new ArrayList<>(Arrays.asList(_mOnboardingApplicationList)));

        String[] _mFontEnabledApplicationList =
                new String[]{"com.whatsapp", "com.bsb.hike", "com.google.android.talk", "com.facebook.orca", "com.tencent.mm", "com.whatsapp.w4b", "com.google.android.apps.messaging",
                        "com.promessage.message", "com.google.android.gm", "com.google.android.gm.lite", "com.samsung.android.email.provider", "com.yahoo.mobile.client.android.mail", "com.gbwhatsapp",
                        "com.facebook.mlite", "com.facebook.katana", "com.facebook.lite", "com.instagram.android", "org.telegram.messenger", "org.thunderdog.challegram", "in.mohalla.sharechat", "com.tencent.mobileqq",
                        "com.snapchat.android", "com.azarlive.android", "com.viber.voip", "jp.naver.line.android", "com.vkontakte.android", "com.twitter.android", "com.twitter.android.lite", "com.tumblr",
                        "com.unearby.sayhi", "com.imo.android.imoim", "com.jio.jiomeet", "com.jiochat.jiochatapp", "com.zhiliaoapp.musically", "com.michatapp.im", "com.google.android.talk", "com.google.android.apps.dynamite", "app.buzz.share", "com.sgiggle.production", "sg.bigo.live",
                        "com.quora.android", "com.reddit.frontpage", "com.ideashower.readitlater.pro", "com.evernote", "com.uc.vmate", "com.ss.android.ugc.boom", "com.linkedin.android", "com.mi.global.bbs", "com.okcupid.okcupid", "com.ftw_and_co.happn", "com.tinder", "com.bumble.app",
                        "com.miui.notes",   "com.skype.raider", "com.skype.m2", "com.google.android.keep", "com.samsung.android.app.notes",
                        "com.sina.weibo", "ru.ok.android"
                };

        mFontEnabledApplicationList.addAll(new ArrayList<>(Arrays.asList(_mFontEnabledApplicationList)));

        String[] _contentEnabledApplicationList =
                new String[]{"com.whatsapp", "com.bsb.hike", "com.google.android.talk", "com.facebook.orca", "com.tencent.mm", "com.whatsapp.w4b", "com.google.android.apps.messaging",
                        "com.promessage.message", "com.google.android.gm", "com.google.android.gm.lite", "com.samsung.android.email.provider", "com.yahoo.mobile.client.android.mail", "com.gbwhatsapp",
                        "com.facebook.mlite", "com.facebook.katana", "com.facebook.lite", "com.instagram.android", "org.telegram.messenger", "org.thunderdog.challegram", "in.mohalla.sharechat", "com.tencent.mobileqq",
                        "com.snapchat.android", "com.azarlive.android", "com.viber.voip", "jp.naver.line.android", "com.vkontakte.android", "com.twitter.android", "com.twitter.android.lite", "com.tumblr",
                        "com.unearby.sayhi", "com.imo.android.imoim", "com.jio.jiomeet", "com.jiochat.jiochatapp", "com.zhiliaoapp.musically", "com.michatapp.im", "com.google.android.talk", "com.google.android.apps.dynamite", "app.buzz.share", "com.sgiggle.production",
                        "sg.bigo.live", "com.quora.android", "com.reddit.frontpage", "com.ideashower.readitlater.pro", "com.evernote", "com.uc.vmate", "com.ss.android.ugc.boom", "com.linkedin.android", "com.mi.global.bbs", "com.okcupid.okcupid", "com.ftw_and_co.happn",
                        "com.tinder", "com.bumble.app",  "com.skype.raider", "com.skype.m2", "com.google.android.keep", "com.samsung.android.app.notes", "com.sina.weibo", "com.miui.notes", "ru.ok.android"
                };

        mContentEnabledApplicationList.addAll(new ArrayList<>(Arrays.asList(_contentEnabledApplicationList)));

        // Backs isValidContactApplication, which is a separate list from mContactAppPackagesList,
        // the one used by isContactList.
        String[] _mContactApplicationList =
                new String[]{"com.whatsapp", "com.android.contacts", "com.gbwhatsapp", "com.google.android.contacts", "com.truecaller", "com.whatsapp.w4b",
                        "org.telegram.messenger", "com.samsung.android.dialer", "com.samsung.android.app.contacts", "com.android.phone", "com.android.dialer", "com.samsung.android.incallui",
                        "com.android.incallui", "com.android.incallui", "com.fmwhatsapp", "com.samsung.android.contacts", "com.yowhatsapp"};

        mContactApplicationList.addAll(new ArrayList<>(Arrays.asList(_mContactApplicationList)));

        // These defaults stay in use only until setAppStoresPackageList is called with a non-empty
        // list.
        String[] _defaultAppStoresPackageList = new String[]{
                "com.android.vending",
                "com.vivo.appstore",
                "com.sec.android.app.samsungapps",
                "com.oppo.market",
                "com.xiaomi.mipicks"
        };

        mAppStoresPackageList.addAll(new ArrayList<>(Arrays.asList(_defaultAppStoresPackageList)));

        // Replaced as a whole by setLauncherPackageList when it gets a non-empty list, otherwise
        // these defaults stay.
        String[] _defaultLauncherPackageList = new String[]{
                "com.mi.android.globallauncher",
                "com.oppo.launcher",
                "com.sec.android.app.launcher",
                "com.bbk.launcher2",
                "com.vivo.hiboard",
                "com.miui.home",
                "com.android.launcher3",
                "com.huawei.android.launcher",
                "com.transsion.hilauncher",
                "net.oneplus.launcher",
                "com.transsion.xoslauncher",
                "com.motorola.launcher3",
                "com.google.android.launcher",
                "com.teslacoilsw.launcher",
                "com.fihtdc.seniorlauncher",
                "com.lenovo.olauncher",
                "com.gionee.amisystem",
                "com.microsoft.launcher",
                "com.asus.launcher",
                "com.mi.android.go.globallauncher",
                "com.anddoes.launcher",
                "com.transsion.itel.launcher",
                "com.lge.launcher3",
                "com.oppo.quicksearchbox",
                "com.samsung.android.app.galaxyfinder",
                "com.huawei.search",
                "com.mi.launcher"
        };

        mLauncherPackageList.addAll(new ArrayList<>(Arrays.asList(_defaultLauncherPackageList)));

        // The Play Store package appears here as well, so isValidBrowserListApplication returns
        // true for it too, just as isAppStoreApp does.
        String[] _defaultBrowserPackageList = new String[]{
                "com.android.chrome",
                "com.google.android.googlequicksearchbox",
                "com.chrome.beta",
                "com.chrome.canary",
                "com.chrome.dev",
                "com.sec.android.app.sbrowser.beta",
                "net.fast.web.browser",
                "com.UCMobile.intl",
                "org.mozilla.firefox",
                "com.opera.mini.native",
                "fast.private.secure.browser",
                "mark.via.gp",
                "org.mozilla.rocket",
                "com.mi.globalbrowser.mini",
                "com.opera.browser",
                "org.easyweb.browser",
                "com.ucturbo",
                "com.uc.browser.en",
                "in.kabratechnologies.browserapp",
                "com.jio.web",
                "com.brave.browser",
                "com.lechneralexander.privatebrowser",
                "com.eagle.web.browser.internet.privacy.browser",
                "com.transsion.phoenix",
                "com.cloudmosa.puffinFree",
                "com.duckduckgo.mobile.android",
                "tools.browser.webbrowser",
                "org.torproject.torbrowser",
                "tools.browser.webbrowser",
                "mobi.mgeek.TunnyBrowser",
                "com.microsoft.emmx",
                "com.sec.android.app.sbrowser",
                "com.mx.browser",
                "com.mi.globalbrowser",
                "com.android.vending"
        };

        mBrowserList.addAll(new ArrayList<>(Arrays.asList(_defaultBrowserPackageList)));

        // isValidAutofillImeBlackListedApplication also matches the host package from
        // AppConstants.packageName, which is why it does not need to be in this list.
        String[] _defaultAutofillImeBlackListedPackages = new String[]{
                "com.facebook.katana",
                "com.twitter.android"
        };

        mAutofillImeBlackListedPackages.addAll(new ArrayList<>(Arrays.asList(_defaultAutofillImeBlackListedPackages)));

        // Handed to callers only through getContactAppRedirectPackages, and no lookup method in
        // this class reads it.
        String[] _defaultContactAppRedirectPackages = new String[]{
                "com.whatsapp",
                "com.gbwhatsapp",
                "com.whatsapp.w4b",
                "com.fmwhatsapp",
                "com.yowhatsapp",
                "com.gbwhatsapp3"
        };

        mContactAppRedirectPackages.addAll(new ArrayList<>(Arrays.asList(_defaultContactAppRedirectPackages)));

        // Can be replaced through setContactAppDoneMaskedList, but no method in this class reads
        // it.
        String[] _defaultContactAppDoneMaskedList = {
                "com.android.contacts",
                "com.android.mms",
                "com.android.phone",
                "com.android.dialer"
        };
        mContactAppDoneMaskedList.addAll(new ArrayList<>(Arrays.asList(_defaultContactAppDoneMaskedList)));
    }

    /**
     * Double-checked locking: the first null check avoids taking the lock once the instance
     * exists, and the second, inside the lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static AppPackageRegistry getInstance() {
        if (sInstance == null) {
            synchronized (AppPackageRegistry.class) {
                if (sInstance == null) {
                    sInstance = new AppPackageRegistry();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false for a null or empty package and while the list is empty, and it also returns
     * false if any exception is caught and printed.
     */
    public boolean isAppStoreApp(String packageName) {
        try {
            // Packages that fail StringUtils2.isNonEmpty are rejected before contains is called.
            if (mAppStoresPackageList != null && mAppStoresPackageList.size() > 0 && StringUtils2.isNonEmpty(packageName)) {
                return mAppStoresPackageList.contains(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param packageName package to look up in the contact applications list.
     * @return true if found or false
     */

    public boolean isContactList(String packageName) {
        // Returns false while the list is null or empty. A null list passed to
        // setContactAppPackagesURL therefore gives false here instead of throwing.
        if (mContactAppPackagesList == null || mContactAppPackagesList.size() == 0) return false;
        return mContactAppPackagesList.contains(packageName);
    }

    public boolean isLauncherApp(String packageName) {
        try {
            if (mLauncherPackageList != null && mLauncherPackageList.size() > 0 && StringUtils2.isNonEmpty(packageName)) {
                return mLauncherPackageList.contains(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches one fixed package name, ignoring case, without using mAppStoresPackageList. For
     * example, "COM.ANDROID.VENDING" gives true, but isAppStoreApp gives false for that string
     * because contains is case-sensitive. packageName must not be null.
     */
    public boolean isPlaystoreApp(String packageName) {
        return packageName.equalsIgnoreCase("com.android.vending");
    }

    /**
     * A null package gives false. Otherwise it returns true if the package is in the list, or if
     * it equals AppConstants.packageName ignoring case.
     */
    public boolean isValidAutofillImeBlackListedApplication(String currentAppPackage) {
        return currentAppPackage != null && (mAutofillImeBlackListedPackages.contains(currentAppPackage) || currentAppPackage.equalsIgnoreCase(AppConstants.packageName));
    }

    /**
     * Returns true only for exact matches in mBrowserList, after the launcher list has passed the
     * size check on the line below.
     */
    public boolean isValidBrowserListApplication(String currentAppPackage) {
        if (mLauncherPackageList == null || mLauncherPackageList.size() == 0) return false;
        return mBrowserList.contains(currentAppPackage);
    }

    /**
     * The list check comes first, and then equalsIgnoreCase is called on the argument, so a null
     * currentAppPackage throws NullPointerException unless the list contains null.
     */
    public boolean isValidContactApplication(String currentAppPackage) {
        return (mContactApplicationList.contains(currentAppPackage) || currentAppPackage.equalsIgnoreCase(AppConstants.packageName));
    }

    /**
     * The last clause always excludes one named package, even when it is in the list or equals the
     * host package.
     */
    public boolean isValidContentApplication(String currentAppPackage) {
        return (mContentEnabledApplicationList.contains(currentAppPackage) || currentAppPackage.equalsIgnoreCase(AppConstants.packageName)) && !currentAppPackage.equalsIgnoreCase("ai.bobble.tools.keyboardmonkey");
    }

    /**
     * The same pattern as the autofill check, with a null guard, the font list and the host
     * package.
     */
    public boolean isValidFontApplication(String currentAppPackage) {
        return currentAppPackage != null && (mFontEnabledApplicationList.contains(currentAppPackage) || currentAppPackage.equalsIgnoreCase(AppConstants.packageName));
    }

    /**
     * Besides the onboarding list, this matches the package returned by
     * AppUtils.getDefaultLauncherPackage for the application context, so the device's current
     * default launcher also counts. currentAppPackage must not be null.
     */
    public boolean isValidOnboardingApplication(String currentAppPackage) {
        return (mOnboardingApplicationList.contains(currentAppPackage)) || currentAppPackage.equalsIgnoreCase(AppUtils.getDefaultLauncherPackage(BobbleApp.getInstance().getApplicationContext()));
    }

    /**
     * An empty or null list leaves the current app store packages unchanged. A non-empty list
     * replaces the contents, and the caller's list object is not kept.
     */
    public void setAppStoresPackageList(List<String> packageList) {
        if (StringUtils2.isNonEmptyList(packageList)) {
            mAppStoresPackageList.clear();
            mAppStoresPackageList.addAll(packageList);
        }
    }

    /**
     * Same rule as setAppStoresPackageList: it copies into the existing collection and ignores
     * empty input.
     */
    public void setLauncherPackageList(List<String> packageList) {
        if (StringUtils2.isNonEmptyList(packageList)) {
            mLauncherPackageList.clear();
            mLauncherPackageList.addAll(packageList);
        }
    }

    /**
     * Returns the field itself, so any change the caller makes to it changes later isContactList
     * results.
     */
    public Collection<String> getContactAppPackagesList() {
        return mContactAppPackagesList;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getContactAppRedirectPackages() {
        return mContactAppRedirectPackages;
    }

    /**
     * Case-sensitive, with exact package names only. If a null set was stored through the setter,
     * this call throws NullPointerException.
     */
    public boolean isBackwardCompatibleEmojiApp(String currentApp) {
        return mBackwardCompatibleEmojiAppList.contains(currentApp);
    }

    /**
     * Unlike the app store and launcher setters, this and the setters below store the caller's
     * list reference directly, so later changes to that list show up in lookups. A null argument
     * makes the matching is... check throw, except for the check that guards against null.
     */
    public void setAutofillImeBlackListedApplicationList(List<String> _autofillImeBlackListedApplicationList) {
        mAutofillImeBlackListedPackages = _autofillImeBlackListedApplicationList;
    }

    /**
     * Replaces the built-in default set, so only the packages in the new set are then treated as
     * backward-compatible.
     */
    public void setBackwardCompatibleEmojiAppList(HashSet<String> _backwordCompatibleEmojiAppList) {
        mBackwardCompatibleEmojiAppList = _backwordCompatibleEmojiAppList;
    }

    public void setContactAppDoneMaskedList(List<String> _contactAppDoneMaskedList) {
        mContactAppDoneMaskedList = _contactAppDoneMaskedList;
    }

    /**
     * The only way to fill mContactAppPackagesList, which isContactList reads.
     */
    public void setContactAppPackagesURL(List<String> contactAppPackageList) {
        mContactAppPackagesList = contactAppPackageList;
    }

    public void setContactAppRedirectPackages(List<String> _contactAppRedirectPackage) {
        mContactAppRedirectPackages = _contactAppRedirectPackage;
    }

    /**
     * Replaces the list that isValidContactApplication checks.
     */
    public void setContactApplicationList(List<String> _mContactApplicationList) {
        mContactApplicationList = _mContactApplicationList;
    }

    public void setContentEnabledApplicationList(List<String> _mContentEnabledApplicationList) {
        mContentEnabledApplicationList = _mContentEnabledApplicationList;
    }

    public void setFontEnabledApplicationList(List<String> _fontEnabledApplicationList) {
        mFontEnabledApplicationList = _fontEnabledApplicationList;
    }

    /**
     * Replaces the list that isValidOnboardingApplication checks, and the default-launcher match
     * still applies afterwards.
     */
    public void setOnboardingApplicationList(List<String> _mOnboardingApplicationList) {
        mOnboardingApplicationList = _mOnboardingApplicationList;
    }
}
