package com.android.inputmethod.indic;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The system input method manager, with questions about this keyboard's place among the enabled
 * input methods and subtypes. Subtype lists are cached until clearSubtypeCaches().
 */
public final class RichInputMethodManager {
    private static final RichInputMethodManager sInstance = new RichInputMethodManager();

    private InputMethodManager mImmWrapper;
    private Context mContext;
    private final HashMap<InputMethodInfo, List<InputMethodSubtype>> mSubtypeListCacheWithImplicitlySelectedSubtypes = new HashMap<>();
    private final HashMap<InputMethodInfo, List<InputMethodSubtype>> mSubtypeListCacheWithoutImplicitlySelectedSubtypes = new HashMap<>();
    private InputMethodInfo mInputMethodInfoCache;

    private RichInputMethodManager() {
    }

    public static RichInputMethodManager getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.initInternal(context);
    }

    private void initInternal(final Context context) {
        if (mImmWrapper != null) {
            return;
        }
        mContext = context;
        mImmWrapper = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputMethodManager getInputMethodManager() {
        return mImmWrapper;
    }

    public void clearSubtypeCaches() {
        mSubtypeListCacheWithImplicitlySelectedSubtypes.clear();
        mSubtypeListCacheWithoutImplicitlySelectedSubtypes.clear();
        mInputMethodInfoCache = null;
    }

    /** This keyboard among the installed input methods, or null when it is not enabled. */
    public InputMethodInfo getInputMethodInfoOfThisIme() {
        if (mInputMethodInfoCache != null) {
            return mInputMethodInfoCache;
        }
        final String packageName = mContext.getPackageName();
        for (final InputMethodInfo imi : mImmWrapper.getInputMethodList()) {
            if (imi.getPackageName().equals(packageName)) {
                mInputMethodInfoCache = imi;
                return imi;
            }
        }
        return null;
    }

    public List<InputMethodSubtype> getMyEnabledInputMethodSubtypeList(
            final boolean allowsImplicitlySelectedSubtypes) {
        final InputMethodInfo imi = getInputMethodInfoOfThisIme();
        if (imi == null) {
            return new ArrayList<>();
        }
        return getEnabledInputMethodSubtypeList(imi, allowsImplicitlySelectedSubtypes);
    }

    private List<InputMethodSubtype> getEnabledInputMethodSubtypeList(final InputMethodInfo imi,
            final boolean allowsImplicitlySelectedSubtypes) {
        final HashMap<InputMethodInfo, List<InputMethodSubtype>> cache = allowsImplicitlySelectedSubtypes
                ? mSubtypeListCacheWithImplicitlySelectedSubtypes
                : mSubtypeListCacheWithoutImplicitlySelectedSubtypes;
        final List<InputMethodSubtype> cachedList = cache.get(imi);
        if (cachedList != null) {
            return cachedList;
        }
        final List<InputMethodSubtype> result = mImmWrapper.getEnabledInputMethodSubtypeList(
                imi, allowsImplicitlySelectedSubtypes);
        cache.put(imi, result);
        return result;
    }

    /**
     * Whether the user can switch away from this keyboard: another input method is enabled, or
     * this one has more than one subtype (auxiliary ones counted only when asked).
     */
    public boolean hasMultipleEnabledIMEsOrSubtypes(final boolean shouldIncludeAuxiliarySubtypes) {
        final List<InputMethodInfo> enabledImis = mImmWrapper.getEnabledInputMethodList();
        int filteredImisCount = 0;
        int subtypeCountOfThisIme = 0;
        final InputMethodInfo thisIme = getInputMethodInfoOfThisIme();
        for (final InputMethodInfo imi : enabledImis) {
            final List<InputMethodSubtype> subtypes = getEnabledInputMethodSubtypeList(imi, true);
            int nonAuxCount = 0;
            for (final InputMethodSubtype subtype : subtypes) {
                if (!subtype.isAuxiliary() || shouldIncludeAuxiliarySubtypes) {
                    nonAuxCount++;
                }
            }
            if (subtypes.isEmpty() || nonAuxCount > 0) {
                ++filteredImisCount;
            }
            if (imi.equals(thisIme)) {
                subtypeCountOfThisIme = nonAuxCount;
            }
        }
        return filteredImisCount > 1 || subtypeCountOfThisIme > 1;
    }

    public boolean shouldOfferSwitchingToNextInputMethod(final IBinder binder,
            final boolean defaultValue) {
        try {
            return mImmWrapper.shouldOfferSwitchingToNextInputMethod(binder);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
