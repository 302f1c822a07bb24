package com.lorlemex.keyboard.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a personalised dictionary sync: one entry per language the user has a
 * dictionary for, with its download url and file size.
 */
public class ApiPersonalisedDict {

    private List<UserDictionary> userDictionaries;

    public List<UserDictionary> getUserDictionaries() {
        return userDictionaries != null ? userDictionaries : new ArrayList<>();
    }

    public static class UserDictionary {
        private String languageCode;
        private String url;
        private long filesize;

        public String getLanguageCode() {
            return languageCode;
        }

        public String getUrl() {
            return url;
        }

        public long getFilesize() {
            return filesize;
        }
    }
}
