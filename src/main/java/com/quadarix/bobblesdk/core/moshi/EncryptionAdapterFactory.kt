package com.quadarix.bobblesdk.core.moshi

import android.util.Base64
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Writes [EncryptedBase64] values as one string: their plain JSON, encrypted by the app's
 * EncryptionManager, in Base64. Such values are only sent, never read back.
 */
class EncryptionAdapterFactory : JsonAdapter.Factory {

  override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
    Types.nextAnnotations(annotations, EncryptedBase64::class.java) ?: return null
    val delegate = moshi.adapter<Any?>(type)
    return object : JsonAdapter<Any?>() {
      override fun fromJson(reader: JsonReader): Any? = delegate.fromJson(reader)

      override fun toJson(writer: JsonWriter, value: Any?) {
        if (value == null) {
          writer.nullValue()
          return
        }
        val encrypted = BobbleCoreSDK.crossAppInterface.getEncryptionManager().encrypt(delegate.toJson(value)).getOrThrow()
        writer.value(Base64.encodeToString(encrypted, Base64.NO_WRAP))
      }
    }
  }
}
