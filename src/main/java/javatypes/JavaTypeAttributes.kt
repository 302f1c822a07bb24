package javatypes

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor as e1_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes as y_2
import kotlin.reflect.jvm.internal.impl.types.SimpleType as o0_2
import kotlin.reflect.jvm.internal.impl.types.TypeUsage as r1_2

/**
 * Immutable; every with* method returns a copy.
 */
class JavaTypeAttributes(
    howThisTypeIsUsed: r1_2,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    visitedTypeParameters: Set<e1_2>? = null,
    defaultType: o0_2? = null
) : y_2(howThisTypeIsUsed, visitedTypeParameters, defaultType) {
    /**
     * visitedTypeParameters is left out, so attributes that differ only in visited parameters
     * compare equal.
     */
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
     * Leaves out visitedTypeParameters as equals does, which keeps equal objects hashing alike.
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
     * Returns a copy with typeParameter added; a null set becomes a set holding only
     * typeParameter.
     */
    override fun withNewVisitedTypeParameter(typeParameter: e1_2): JavaTypeAttributes =
        copyWith(visitedTypeParameters = visitedTypeParameters?.plus(typeParameter) ?: setOf(typeParameter))

    fun copyWith(
        howThisTypeIsUsed: r1_2 = this.howThisTypeIsUsed,
        flexibility: JavaTypeFlexibility = this.flexibility,
        isRaw: Boolean = this.isRaw,
        isForAnnotationParameter: Boolean = this.isForAnnotationParameter,
        visitedTypeParameters: Set<e1_2>? = this.visitedTypeParameters,
        defaultType: o0_2? = this.defaultType
    ) = JavaTypeAttributes(
        howThisTypeIsUsed, flexibility, isRaw, isForAnnotationParameter, visitedTypeParameters, defaultType
    )

    fun withRaw(isRaw: Boolean): JavaTypeAttributes =
        copyWith(isRaw = isRaw)

    fun withDefaultType(defaultType: o0_2?): JavaTypeAttributes = copyWith(defaultType = defaultType)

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
