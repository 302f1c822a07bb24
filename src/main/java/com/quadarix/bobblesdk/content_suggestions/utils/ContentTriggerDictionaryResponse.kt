/*
 * Holds one content trigger entry: a content id, a StickerKind, a URI, the word it corresponds to,
 * OTF text and an optional category id. equals, hashCode and toString all cover the same six
 * fields, so two entries are equal only when every field matches.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

class ContentTriggerDictionaryResponse {
    var contentId: Int = 0
        private set

    /**
     * Reading this or any of the three private lateinit strings before it is assigned throws, and
     * equals, hashCode and toString all read them.
     */
    lateinit var contentType: StickerKind
        private set

    private lateinit var contentUri: String

    private lateinit var correspondingWord: String

    private lateinit var otfText: String

    /**
     * This is the only nullable field. It is compared with ==, so two nulls count as equal, and it
     * hashes to 0 when null.
     */
    var categoryId: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentTriggerDictionaryResponse) return false

        if (contentId != other.contentId) return false
        if (contentType != other.contentType) return false
        if (contentUri != other.contentUri) return false
        if (correspondingWord != other.correspondingWord) return false
        if (otfText != other.otfText) return false
        if (categoryId != other.categoryId) return false

        return true
    }

    override fun hashCode(): Int {
        // This folds the fields that equals checks with the usual 31 multiplier, so equal entries
        // always get equal hashes.
        var result = contentId
        result = 31 * result + contentType.hashCode()
        result = 31 * result + contentUri.hashCode()
        result = 31 * result + correspondingWord.hashCode()
        result = 31 * result + otfText.hashCode()
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentTriggerDictionaryResponse(" +
                "contentId=$contentId, " +
                "contentTriggerContentType=$contentType, " +
                "contentURI=$contentUri, " +
                "correspondingWord=$correspondingWord, " +
                "otfText=$otfText, " +
                "categoryId=$categoryId" +
                ")"
    }

}
