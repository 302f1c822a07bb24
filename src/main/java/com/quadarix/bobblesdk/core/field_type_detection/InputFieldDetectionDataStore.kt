package com.quadarix.bobblesdk.core.field_type_detection

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.squareup.moshi.Types
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Store name and key for the input field detection data.
 */
const val INPUT_FIELD_DETECTION_DATA_STORE = "input_field_detection_data_store"
const val INPUT_FIELD_DETECTION_DATA_KEY = "input_field_detection_data_key"

/**
 * Keeps, per package name ("default" for any other), the regex of each input field type that the
 * user config sends under "inputFieldTypeDetection".
 */
object InputFieldDetectionDataStore : BobbleDataStore(INPUT_FIELD_DETECTION_DATA_STORE) {

    private const val CONFIG_KEY = "inputFieldTypeDetection"

    val MIMEOptionsData by Types.newParameterizedType(
        Map::class.java, String::class.java,
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
    ).complexData<Map<String, Map<String, String>>?>(INPUT_FIELD_DETECTION_DATA_KEY, null)

    /** Stores the config's package -> field type -> regex map; a config without it changes nothing. */
    fun handleInputFieldDetectionConfig(response: JSONObject) {
        val config = response.optJSONObject(CONFIG_KEY) ?: return
        val packageMap = config.keys().asSequence().associateWith { packageName ->
            val fieldTypes = config.optJSONObject(packageName) ?: JSONObject()
            fieldTypes.keys().asSequence().associateWith { fieldTypes.optString(it) }
        }
        BobbleCoreSDK.applicationScope.launch { MIMEOptionsData.put(packageMap) }
    }
}
