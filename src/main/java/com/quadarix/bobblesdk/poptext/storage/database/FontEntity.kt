/*
 * Room entity and Gson record for a font: download URL, local file path and optional background
 * image fields; equality and hashing use the URL, not the id.
 */
package com.quadarix.bobblesdk.poptext.storage.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
class   FontEntity {
    @PrimaryKey
    @SerializedName("id")
    var id : Long = 0;

    @SerializedName("url")
    var url : String = "";

    @SerializedName("name")
    var name : String = ""

    @SerializedName("localPath")
    var localPath : String = "";

    @SerializedName("supportedLanguages")
    var supportedLanguages : String? = null;

    @SerializedName("backgroundImageUrl")
    var backgroundImageUrl : String? = null

    @SerializedName("backgroundImagePath")
    var backgroundImagePath : String? = null


    // Two fonts are equal when their URLs match; a plain URL string matches as well
    override fun equals(other: Any?): Boolean {
        if (other is FontEntity) {
            return other.url == this.url
        }else  if (other is String) {
            return other == this.url
        }
        // Other types fall back to identity comparison, which is false here since other is not a
        // FontEntity.
        return super.equals(other)
    }

    /**
     * Matches equals, so rows with the same URL but different ids collapse into one entry in hash
     * sets.
     */
    override fun hashCode(): Int {
        return url.hashCode()
    }
}
