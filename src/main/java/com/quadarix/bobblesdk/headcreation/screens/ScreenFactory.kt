/*
 * Maps an integer screen type to a screen, building each one on first request and returning the
 * same instance afterward, so a screen keeps its views and state across visits within one factory.
 * All screens share the activity, HeadCreationView, listener and theme flag given to the factory.
 * Types 0 to 6 are recognized and anything else throws.
 */
package com.quadarix.bobblesdk.headcreation.screens

import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView

internal class ScreenFactory(
    private val context: AppCompatActivity,
    private val headCreationView: HeadCreationView,
    private val listener: HeadCreationScreen, private val darkTheme: Boolean
) {

    companion object

    private var screenZero: CameraScreen? = null
    private var screenOne: AgeGroupSelectionScreen? = null
    private var screenTwo: ErrorScreen? = null
    private var genderScreen: GenderScreen? = null
    private var processingScreen: ProcessingScreen? = null
    private var relationScreen: RelationScreen? = null
    private var finalScreen: FinalScreen? = null

    /**
     * Example: createScreen(3) called twice builds a GenderScreen on the first call, stores it in
     * genderScreen and returns that stored object on the second. Stored screens are never cleared
     * here, so fresh screen objects need a new factory.
     */
    fun createScreen(screenType: Int): BaseScreen {
        return when (screenType) {
            0 -> {
                screenZero ?: CameraScreen(context, headCreationView, listener, darkTheme).also {
                    screenZero = it
                }
            }

            1 -> {
                screenOne ?: AgeGroupSelectionScreen(context, headCreationView, listener, darkTheme).also {
                    screenOne = it
                }
            }

            2 -> {
                screenTwo ?: ErrorScreen(context, headCreationView,listener , darkTheme).also {
                    screenTwo = it
                }
            }
            3 -> {
                genderScreen ?: GenderScreen(context, headCreationView,listener , darkTheme).also {
                    genderScreen = it
                }
            }
            4 -> {
                processingScreen ?: ProcessingScreen(context, headCreationView, listener, darkTheme).also {
                    processingScreen = it
                }
            }
            5 -> {
                relationScreen ?: RelationScreen(context, headCreationView,listener , darkTheme).also {
                    relationScreen = it
                }
            }
            6 -> {
                finalScreen ?: FinalScreen(context, headCreationView,listener , darkTheme).also {
                    finalScreen = it
                }
            }

            else -> {
                // Any type outside 0..6, such as -1 or 7, throws a plain Exception rather than
                // falling back to a default screen.
                throw Exception("Unknown Screen type")
            }
        }
    }
}
