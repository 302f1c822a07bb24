package com.lorlemex.keyboard.singletons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util3.StringUtils2;

/**
 * holds cache of contacts name
 * and its getters and setters to manage contacts name
 */

public class ContactNameCache {
    private static volatile ContactNameCache sInstance;
    private List<String> mContactNames;

    private ContactNameCache() {
        mContactNames = new ArrayList<>();
        mContactNames.clear();
    }

    /**
     * The first check avoids taking the lock once the instance exists. The second check, under the
     * lock, stops two threads from both creating one.
     */
    public static ContactNameCache getInstance() {
        if (sInstance == null) {
            synchronized (ContactNameCache.class) {
                if (sInstance == null) {
                    sInstance = new ContactNameCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Given a query string, return contacts starting with the query
     * @param queryString Query string
     * @param resultLimit Maximum limit of the contacts to be returned in the result
     * @return contactNames starting with query
     */
    public List<String> getFilteredContacts(String queryString, int resultLimit) {
        // Precondition: queryString is non-null. Only names made of letters, spaces, dots,
        // apostrophes and hyphens count, and only their first word is returned, so duplicates can
        // appear.
        List<String> contactNames = new ArrayList<>();
        final int queryStringLength = queryString.length();

        // With an empty query, only the first resultLimit stored names are scanned, so invalid
        // ones there shrink the result. With a query, the whole list is scanned until the limit is
        // reached.
        final int size =
                queryStringLength == 0 ? Math.min(resultLimit, mContactNames.size()) : mContactNames.size();
        for (int loopIndex = 0; loopIndex < size; loopIndex++) {
            if (loopIndex >= mContactNames.size()) {
                break;
            }
            String contactName = mContactNames.get(loopIndex);
            // A resultLimit of 0 returns an empty list on the first pass.
            if (contactNames.size() == resultLimit) {
                return contactNames;
            }
            if (StringUtils2.isNotEmpty(contactName)
                    && contactName.matches("^[\\p{L} .'-]+$")) {
                // Prefix match ignores case, using the default locale.
                if (queryStringLength == 0 || contactName.toLowerCase().startsWith(queryString.toLowerCase())) {
                    String[] firstName = contactName.split(" ");
                    if (firstName.length > 0) {
                        contactNames.add(firstName[0]);
                    }
                }
            }
        }

        return contactNames;
    }

    /**
     * Sorts the caller's list in place and keeps that very list. The list must be non-null and
     * modifiable, and later changes by the caller show up here.
     */
    public void setContactNames(List<String> contactNames) {
        Collections.sort(contactNames);
        mContactNames = contactNames;
    }

    public int getContactsSize() {
        return mContactNames.size();
    }
}
