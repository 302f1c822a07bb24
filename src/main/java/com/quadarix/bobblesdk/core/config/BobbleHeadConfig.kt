/*
 * Holds mutable head settings: the user fields and seeded mascot count start as null, relation
 * selection is shown, and the chooser is non-branded.
 */
package com.quadarix.bobblesdk.core.config

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView

class BobbleHeadConfig {
    var userAge: Int? = null
    var userGender: String? = null
    var seededMascotHeads: Int? = null
    /**
     * The lint suppression silences the warning about this annotation's use.
     */
    @SuppressLint("SupportAnnotationUsage") @DrawableRes var defaultBobbleHeadType: Int =
        2101
    var showRelationSelection: Boolean = true
    var headChooserType: ChooseHeadView.Type = ChooseHeadView.Type.NonBrandedType
}
