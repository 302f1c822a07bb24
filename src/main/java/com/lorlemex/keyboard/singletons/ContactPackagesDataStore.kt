/*
 * Stores a list of contact package names in a preferences data store as JSON through Moshi.
 * putContactsList encodes the list and writes it asynchronously on the SDK application scope.
 * contactPackageList exposes the stored entry, with an empty list as its default.
 */
package com.lorlemex.keyboard.singletons

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import kotlinx.coroutines.launch

object ContactPackagesDataStore :
    BobbleDataStore("contact_package_list_datastore") {

    /**
     * One shared empty list is returned whenever nothing has been stored.
     */
    private val defaultList = emptyList<String>()

    // type and moshi are resolved at initialization, the data itself is created lazily
    val contactPackageList: ComplexData<List<String>> by run {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        val moshi = BobbleCoreSDK.moshi
        lazy {
            ComplexData(
                getDataStore(context),
                key = "contact_package_list",
                { defaultList },
                type,
                moshi,false
            )
        }
    }

    fun putContactsList(list: List<String>) {
        BobbleCoreSDK.applicationScope.launch {
            // Writing uses a raw List adapter while reading uses the List<String> type; for a list
            // of strings both give a JSON string array.
            val data = BobbleCoreSDK.moshi.adapter<List<String>>(List::class.java).toJson(list)
            contactPackageList.put(data)
        }
    }
}
