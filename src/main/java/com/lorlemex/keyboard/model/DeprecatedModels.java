/*
 * Groups legacy data holders as static nested classes. The one here, EmojiOld, pairs an emoji
 * string with its key output text and a list of type tags.
 */
package com.lorlemex.keyboard.model;

import java.util.List;

/**
 * Holds deprecated models.
 */


public class DeprecatedModels {

    public static class EmojiOld {
        private String emoji;
        private String keyOutputText;
        private List<String> mTypes;

        /**
         * Leaves all three fields null, so the object is filled afterwards through the setters.
         */
        public EmojiOld() {
        }

        public EmojiOld(String emoji, String keyOutputText, List<String> types) {
            this.emoji = emoji;
            this.keyOutputText = keyOutputText;
            // Stores the caller's list reference itself, so later changes to that list show
            // through getmTypes.
            mTypes = types;
        }

        public String getEmoji() {
            return emoji;
        }

        public String getKeyOutputText() {
            return keyOutputText;
        }

        public List<String> getmTypes() {
            return mTypes;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public void setKeyOutputText(String keyOutputText) {
            this.keyOutputText = keyOutputText;
        }

        public void setmTypes(List<String> mTypes) {
            this.mTypes = mTypes;
        }
    }


}
