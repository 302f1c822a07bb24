/*
 * Adds flexibility, raw and annotation-parameter flags to ErasureTypeAttributes for a Java type
 * use. Each with… method returns a new instance through copyWith, which carries over every field
 * not named. equals and hashCode use defaultType, usage, flexibility and both flags but not
 * visitedTypeParameters, so instances differing only in visited parameters are equal.
 */
package javatypes

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

class JavaTypeAttributes(
    howThisTypeIsUsed: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    visitedTypeParameters: Set<TypeParameterDescriptor>? = null,
    defaultType: SimpleType? = null
) : ErasureTypeAttributes(howThisTypeIsUsed, visitedTypeParameters, defaultType) {
    override fun equals(other: Any?): Boolean =
        other is JavaTypeAttributes &&
                with(other) {
                    defaultType == this@JavaTypeAttributes.defaultType &&
                            howThisTypeIsUsed == this@JavaTypeAttributes.howThisTypeIsUsed &&
                            flexibility == this@JavaTypeAttributes.flexibility &&
                            isRaw == this@JavaTypeAttributes.isRaw &&
                            isForAnnotationParameter == this@JavaTypeAttributes.isForAnnotationParameter
                }


    /**
     * Each step adds 31 times the running result to itself plus the next hash; e.g. with null
     * defaultType and usage hash 5, result becomes 0 + 0 + 5 = 5, then 5 + 155 + the flexibility
     * hash.
     */
    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + (if (isRaw) 1 else 0)
        result += 31 * result + (if (isForAnnotationParameter) 1 else 0)
        return result
    }

    fun withFlexibility(flexibility: JavaTypeFlexibility): JavaTypeAttributes =
        copyWith(flexibility = flexibility)

    /**
     * Set.plus returns a new set, and a one-element set is started when none exists, so this
     * instance's set stays as it was.
     */
    override fun withNewVisitedTypeParameter(typeParameter: TypeParameterDescriptor): JavaTypeAttributes =
        copyWith(visitedTypeParameters = visitedTypeParameters?.plus(typeParameter) ?: setOf(typeParameter))

    fun copyWith(
        howThisTypeIsUsed: TypeUsage = this.howThisTypeIsUsed,
        flexibility: JavaTypeFlexibility = this.flexibility,
        isRaw: Boolean = this.isRaw,
        isForAnnotationParameter: Boolean = this.isForAnnotationParameter,
        visitedTypeParameters: Set<TypeParameterDescriptor>? = this.visitedTypeParameters,
        defaultType: SimpleType? = this.defaultType
    ) = JavaTypeAttributes(
        howThisTypeIsUsed, flexibility, isRaw, isForAnnotationParameter, visitedTypeParameters, defaultType
    )

    fun withRaw(isRaw: Boolean): JavaTypeAttributes =
        copyWith(isRaw = isRaw)

    fun withDefaultType(defaultType: SimpleType?): JavaTypeAttributes = copyWith(defaultType = defaultType)

    override fun toString(): String {
        return "JavaTypeAttributes(" +
                "howThisTypeIsUsed=$howThisTypeIsUsed, " +
                "flexibility=$flexibility, " +
                "isRaw=$isRaw, " +
                "isForAnnotationParameter=$isForAnnotationParameter, " +
                "visitedTypeParameters=$visitedTypeParameters, " +
                "defaultType=$defaultType)"
    }
}
