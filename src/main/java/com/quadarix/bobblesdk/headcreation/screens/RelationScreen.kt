/*
 * Relation selection step: a HeadOptionsView lists relationship choices loaded for the gender
 * stored in listener.headCreationData, and a pick is passed to onRelationSelected before the flow
 * advances. The options view is built once, and its span is sized from the container height either
 * at once or after its first layout pass. Options reload only when the gender flag differs from
 * the one cached in isMale, so returning with the same gender keeps the current list.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.pojo.AgeGroupOptions
import com.quadarix.bobblesdk.headcreation.screens.view.HeadOptionsView

internal class RelationScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: HeadCreationScreen,
    override val isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Null until the first show, so the first comparison in showScreen always differs and triggers
     * a load.
     */
    private var isMale : Boolean? = null

    override val screenId: String
        get() = "head_creation_relation_selection"

    override fun getView(): View {
        return headOptionsView
    }

    private fun initHeadOptionsView() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.let { view ->
            view.init(isDarkTheme, false)
            // Span depends on the container height, so wait for a layout pass if needed
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                headOptionsView.adjustSpan(headCreationView.screenContainerHeight)
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing itself first makes the span adjustment run once, on the first
                        // layout change, and not on every later relayout.
                        v.removeOnLayoutChangeListener(this)
                        headOptionsView.adjustSpan(headCreationView.screenContainerHeight)
                    }
                })
            }
            // The second callback argument is ignored; only selectedId reaches the listener.
            view.setOptionSelectedListener { selectedId, _ ->
                listener.onRelationSelected(selectedId)
                listener.onProceed()
            }
        }
    }

    override fun showScreen() {
        if (!this::headOptionsView.isInitialized) initHeadOptionsView()
        // Any gender other than "male", including null, is treated as not male.
        val isMale = listener.headCreationData.gender == "male"

        // Example: first show with gender "male" compares cached null with true and loads male
        // options; going back and choosing another gender gives false, which differs from true, so
        // the list reloads.
        if(this.isMale != isMale){
            this.isMale = isMale
            headOptionsView.data = AgeGroupOptions.loadRelationshipOptions(context , isMale, isDarkTheme)
        }
        headCreationView.setTitleText(HeadCreationStrings.RELATION_SCREEN_TITLE)
        headCreationView.showBackButton()
        headCreationView.clearPreviewLoading()
    }

    override fun clearTempFiles() {
    }
}
