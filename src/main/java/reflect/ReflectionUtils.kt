/*
 * Reflection helpers on KClass: one lists declared and inherited properties without extension
 * properties, and one returns the primary constructor.
 */
package reflect

import kotlin.reflect.KCallable
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.primaryConstructor

fun <T : Any> KClass<T>.getMemberProperties(): Collection<KProperty1<T, *>> {
    // The safe cast drops functions and constructors, keeping only properties.
    return members.filter(KCallable<*>::isNotExtension).mapNotNull { it as? KProperty1<T, *> }
}

fun <T : Any> KClass<T>.getPrimaryConstructor(): KFunction<T>? {
    return primaryConstructor
}

private fun KCallable<*>.isExtension(): Boolean {
    return parameters.any { it.kind == KParameter.Kind.EXTENSION_RECEIVER }
}

private fun KCallable<*>.isNotExtension(): Boolean = !isExtension()
