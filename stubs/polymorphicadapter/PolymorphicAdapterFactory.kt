// Stand-in for the polymorphic Moshi adapter library (package polymorphicadapter) that the registry
// does not serve: picks the subtype of a base type from the value of one label key, whatever the
// label's JSON type, and writes the label back when serialising.
package polymorphicadapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class PolymorphicAdapterFactory<T, L> private constructor(
    private val baseType: Class<T>,
    private val labelKey: String,
    private val labelType: Class<L>,
    private val subtypes: List<Pair<Class<out T>, L>>
) : JsonAdapter.Factory {

    fun withSubtype(subtype: Class<out T>, label: L): PolymorphicAdapterFactory<T, L> =
        PolymorphicAdapterFactory(baseType, labelKey, labelType, subtypes + (subtype to label))

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (Types.getRawType(type) != baseType || annotations.isNotEmpty()) return null
        val labelAdapter = moshi.adapter<Any?>(labelType)
        val valueAdapter = moshi.adapter(Any::class.java)
        val adapters = subtypes.map { (subtype, label) -> Triple(subtype, label, moshi.adapter<Any>(subtype)) }
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                var label: Any? = null
                var found = false
                reader.peekJson().use { peek ->
                    peek.beginObject()
                    while (peek.hasNext() && !found) {
                        if (peek.nextName() == labelKey) {
                            label = labelAdapter.fromJson(peek)
                            found = true
                        } else {
                            peek.skipValue()
                        }
                    }
                }
                if (!found) throw JsonDataException("Missing label $labelKey for $baseType")
                val adapter = adapters.firstOrNull { it.second == label }?.third
                    ?: throw JsonDataException("No subtype of $baseType for $labelKey=$label")
                return adapter.fromJson(reader)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                val match = adapters.firstOrNull { it.first == value?.javaClass }
                    ?: throw IllegalArgumentException("No subtype of $baseType registered for $value")
                @Suppress("UNCHECKED_CAST")
                val jsonValue = (match.third.toJsonValue(value) as? Map<String, Any?>)?.toMutableMap()
                    ?: throw IllegalArgumentException("$value is not written as a JSON object")
                jsonValue[labelKey] = labelAdapter.toJsonValue(match.second)
                valueAdapter.toJson(writer, jsonValue)
            }
        }.nullSafe()
    }

    companion object {
        @JvmStatic
        fun <T, L> of(baseType: Class<T>, labelKey: String, labelType: Class<L>): PolymorphicAdapterFactory<T, L> =
            PolymorphicAdapterFactory(baseType, labelKey, labelType, emptyList())
    }
}
