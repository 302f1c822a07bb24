/*
 * Creates optional feature implementations by reflection, so the core module compiles without
 * them. Each interface maps to a Dependency that holds an implementation class name and its
 * constructor parameter types. exists checks whether that class can be loaded, and the new*
 * factories build instances through newInstance, which returns null instead of throwing when the
 * class is absent or no constructor matches. getObjectInstance does the same for Kotlin object
 * singletons, looked up by class name.
 */
package com.quadarix.bobblesdk.core

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

import com.quadarix.bobblesdk.core.interfaces.BobbleFSTTransliterator
import com.quadarix.bobblesdk.core.interfaces.ai_predictions.NativeDictionary
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.interfaces.promotional_offers.BobblePromotionalOffersView
import com.quadarix.bobblesdk.core.utils.BLog

import java.util.Locale

@Keep
object DependencyResolver {

    private val TRANSLITERATION = Dependency(
        "com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliteratorImpl",
        arrayOf()
    )

    private val CHOOSE_HEAD_VIEW = Dependency(
        "com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl",
        arrayOf(Context::class.java, ChooseHeadView.ThemeParams::class.java)
    )

    private val BOBBLE_PROMOTIONAL_OFFERS_VIEW = Dependency(
        "com.quadarix.bobblesdk.promotional_offers.sdk.views.BobblePromotionalOffersViewImpl",
        arrayOf(Context::class.java, AttributeSet::class.java)
    )

    private val HEAD_FLOATING_ICON = Dependency(
        "com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl",
        arrayOf(Context::class.java)
    )

    /**
     * Kotlin's Long::class.java and Boolean::class.java are the primitive long and boolean
     * classes, so the constructor looked up is (String, long, long, boolean, Locale, String).
     */
    private val NATIVE_DICTIONARY = Dependency(
        "com.android.inputmethod.latin.NativeDictionaryImpl",
        arrayOf(String::class.java, Long::class.java, Long::class.java, Boolean::class.java,  Locale::class.java, String::class.java)
    )

    /**
     * Only these four interfaces can make exists return true; BobblePromotionalOffersView has a
     * Dependency but no entry here, so exists reports false for it.
     */
    private val IMPLEMENTATION_CLASS_MAP = mapOf<Class<*>, Dependency>(
        BobbleFSTTransliterator::class.java to TRANSLITERATION,
        ChooseHeadView::class.java to CHOOSE_HEAD_VIEW,
        HeadFloatingIcon::class.java to HEAD_FLOATING_ICON,
        NativeDictionary::class.java to NATIVE_DICTIONARY,
    )

    class Dependency(var className: String, var constructor: Array<Class<*>> = arrayOf())

    @JvmStatic
    fun exists(classType: Class<*>): Boolean {
        val dependency = IMPLEMENTATION_CLASS_MAP[classType]
        var isExist = false
        dependency?.run {
            try {
                // Class.forName loads and initializes the class; if the class is missing it
                // throws, and isExist stays false.
                Class.forName(this.className)
                isExist = true
            } catch (e: Exception) {
            }
        }
        return isExist
    }

    @JvmStatic
    fun newBobblePromotionalOffersView(context: Context) =
        newInstance<BobblePromotionalOffersView>(BOBBLE_PROMOTIONAL_OFFERS_VIEW, context, null)

    @JvmStatic
    fun newChooseHeadView(context: Context, themeParams: ChooseHeadView.ThemeParams? = null) = newInstance<ChooseHeadView>(CHOOSE_HEAD_VIEW, context, themeParams)

    @JvmStatic
    fun newHeadFloatingIcon(context: Context) = newInstance<HeadFloatingIcon>(HEAD_FLOATING_ICON, context)

    @JvmStatic
    fun newNativeDictionary(filename: String, offset: Long, length: Long, useFullEditDistance: Boolean, locale: Locale, dictType: String) = newInstance<NativeDictionary>(NATIVE_DICTIONARY, filename, offset, length, useFullEditDistance, locale, dictType)

    @JvmStatic
    fun newBobbleFSTTransliterator() = newInstance<BobbleFSTTransliterator>(
        TRANSLITERATION
    )

    /**
     * The vararg values must match dependency.constructor in count, order and type. An empty
     * vararg uses the no-argument constructor, as newBobbleFSTTransliterator does.
     * newBobblePromotionalOffersView passes two values (context, null), so it goes through
     * getConstructor with a null AttributeSet. Any reflection failure is logged and yields null.
     */
    private fun <T>newInstance(dependency: Dependency, vararg objects: Any?): T? {
        var instance: T? = null
        try {
            val c = Class.forName(dependency.className)
            instance = if (objects.isEmpty()) {
                c.newInstance() as T?
            } else {
                c.getConstructor(*dependency.constructor).newInstance(*objects) as T?
            }
        }catch (e: Exception){
            BLog.printStackTrace(e)
        }
        return instance
    }

    fun <T>getObjectInstance(className: String): T? {
        var t: T? = null
        try {
            val c = Class.forName(className)
            // objectInstance is the singleton of a Kotlin object declaration and null for an
            // ordinary class; lookup failures also give null.
            t = c.kotlin.objectInstance as T?
        } catch (e: Exception) {
        }
        return t
    }
}
