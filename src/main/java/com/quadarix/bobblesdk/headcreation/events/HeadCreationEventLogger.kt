/*
 * Builds and sends analytics events for the head creation feature through EventBuilder. Each
 * public method sets an event name, an event action and a screen name, adds label parameters, and
 * then calls log(). Most public methods are thin wrappers: they pick an enum label or fixed
 * strings and pass them to one of a few private builders, so a family of events shares one
 * parameter layout. BackgroundProcessEvent is the only stateful part. One instance per background
 * run keeps a random request identifier, a start timestamp and a head id, so its start, failure
 * and success events can be matched and timed. Several builders read
 * HeadCreationActivity.isPremiumHeadFlag() when they log and then add a head_section of
 * premium_plan.
 */
package com.quadarix.bobblesdk.headcreation.events

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.interfaces.logger.Function
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import java.util.UUID

/**
 * The object has no fields of its own. All timing state lives in BackgroundProcessEvent instances,
 * so the functions here can be called in any order.
 */
object HeadCreationEventLogger {
    /**
     * Private, so only logCreateHeadIconClicked and logExploreHeadsIconClicked choose among these.
     * The label is sent as the action param of head_floating_icon_clicked.
     */
    private enum class FloatingIconAction(val label: String) {
        ACTION_EXPLORE_HEADS_PANEL("explore_heads_panel"),
        ACTION_CREATE_HEAD("create_head"),
    }

    /**
     * Each label is sent as option_taken in head_panel_action_taken. Changing a label changes the
     * reported value, while renaming the constant does not.
     */
    enum class OptionTaken(val label: String) {
        OPTION_HOLD("hold"),
        OPTION_DELETE("delete"),
        OPTION_SELECT("select"),
        OPTION_CREATE_NEW("create_new"),
        OPTION_SET_AS_DEFAULT("set_as_default"),
        OPTION_CHANGE_RELATION("change_relation"),
        OPTION_ADD_NAME("add_name")
    }

    /**
     * Sent as action_taken by logHeadPanelAction. The panel wrappers pass either an OptionTaken or
     * an ActionTaken and leave the other null.
     */
    enum class ActionTaken(val label: String) {
        ACTION_BACK_PRESSED("back_pressed"),
        ACTION_REVERT("revert"),
        ACTION_DONE("done"),
        ACTION_SHARE("shared_head")
    }

    /**
     * Labels become the action param of head_creation_process_action_taken. The enum is private,
     * so a new action also needs a public wrapper below that passes it to logActionTaken.
     */
    private enum class HeadCreationAction(val label: String) {
        ACTION_CLICK_PICTURE("click_picture"),
        ACTION_BACK_BUTTON_PRESSED("back_button_pressed"),
        ACTION_GENDER_SELECTED("gender_selected"),
        ACTION_RELATION_SELECTED("relation_selected"),
        ACTION_AGE_GROUP_SELECTED("agegroup_selected"),
        ACTION_LATER("later"),
        ACTION_TRY_NOW("try_now"),
        ACTION_CLICK_GALLERY_MEDIA("click_gallery_media"),
        ACTION_FLIP_CAMERA("flip_camera"),
        ACTION_CROP_DONE("crop_done"),
        ACTION_ROTATE_PICTURE("rotate_picture")
    }


    /**
     * Tracks one background head creation run across its steps. Create one instance per run: the
     * constructor values and the generated apiRequestIdentifier are repeated on every event it
     * logs, which lets start, failed and success events be joined.
     */
    class BackgroundProcessEvent(
        private val imageSource: String,
        private var headType: Int?,
        private val isFromKeyboard: Boolean?,
        private val correspondingHeads: List<HeadData>?,
        private val headCreationUniqueIdentifier: String?
    ) {
        /**
         * Only reported on STATE_SUCCESS events, so setHeadId must be called before success is
         * logged. Otherwise it is sent as null.
         */
        private var headId: String? = null
        /**
         * Written only by a STATE_START call, and the end states subtract it. Before any start it
         * is 0.
         */
        private var startTimeMillis: Long = 0
        /**
         * Fixed for the life of the instance, so every step's events carry the same value. By
         * contrast, headCreationUniqueIdentifier is supplied by the caller.
         */
        private val apiRequestIdentifier = UUID.randomUUID().toString()

        /**
         * Builds and logs one event whose name is the state label. Call STATE_START before
         * STATE_FAILED or STATE_SUCCESS for the same step: the start records the clock and the end
         * reports the difference. Example: a start at 10,000 ms and a failure at 10,450 ms give
         * time_taken 450. The timestamp is shared, so starting a new step resets it, and one
         * instance times one step at a time. If an end state is logged with no earlier start,
         * time_taken equals the raw current clock value.
         */
        fun logProcessState(
            step: ProcessStep,
            state: ProcessState,
            exception: HeadCreationException? = null
        ) {
            // A start event carries a null time_taken. Only end states measure elapsed time.
            val timeTaken = if (state == ProcessState.STATE_START) {
                startTimeMillis = System.currentTimeMillis()
                null
            } else {
                System.currentTimeMillis() - startTimeMillis
            }
            // These params are common to all three states, and the state-specific ones are added
            // in the when below. The same isFromKeyboard flag is given to both withPackageName and
            // withSessionId.
            val eventBuilder = EventBuilder()
                .withEventName(state.label)
                .withEventAction("feature")
                .withScreenName("app_head_creation_screen")
                .withPackageName(isFromKeyboard)
                .withSessionId(isFromKeyboard)
                .addLabelParam("api_request_identifier", apiRequestIdentifier)
                .addLabelParam("step", step.label)
                .addLabelParam("head_type", headType)
                .addLabelParam("time_taken", timeTaken)
                .addLabelParam(
                    "head_creation_unique_identifier",
                    headCreationUniqueIdentifier
                )

            // The when is used as an expression, and .log() is called on the value of whichever
            // branch runs. The when must therefore stay exhaustive over ProcessState, and any new
            // branch must end with a builder call for the chain to compile.
            when (state) {
                // Failure details come from the optional exception. When no exception is passed,
                // all three error values are null.
                ProcessState.STATE_FAILED -> {
                    // Add premium section parameter if user is a premium user
                    if (HeadCreationActivity.isPremiumHeadFlag()) {
                        eventBuilder.addLabelParam("head_section", "premium_plan")
                    }
                    eventBuilder
                        .addLabelParam("error_message", exception?.message)
                        .addLabelParam("raw_error_message", exception?.rawErrorMessage)
                        .addLabelParam("request_http_status", exception?.httpStatus, 0)
                }
                // Only the start event carries the image source and the corresponding heads. They
                // are reported once per step start rather than on every state.
                ProcessState.STATE_START -> {

                    // These local Function implementations each map a HeadData to one field. This
                    // lets addLabelListParam send both a list of server ids and a list of bobble
                    // types from the same correspondingHeads list.
                    class ServerIdMapper : Function<HeadData, String> {
                        override fun apply(item: HeadData): String {
                            return item.serverId
                        }
                    }

                    class BobbleTypeMapper : Function<HeadData, Int> {
                        override fun apply(item: HeadData): Int {
                            return item.bobbleType
                        }
                    }

                    eventBuilder.addLabelParam("image_source", imageSource)
                    // correspondingHeads may be null and is passed to addLabelListParam unchanged.
                    // The same list is passed again below with the type mapper.
                    eventBuilder.addLabelListParam(
                        "corresponding_head_id_present",
                        correspondingHeads, ServerIdMapper()
                    )
                    // Add premium section parameter if user is a premium user
                    if (HeadCreationActivity.isPremiumHeadFlag()) {
                        eventBuilder.addLabelParam("head_section", "premium_plan")
                    }
                    eventBuilder.addLabelListParam(
                        "corresponding_head_type_present",
                        correspondingHeads, BobbleTypeMapper()
                    )
                }
                // headId is read when the event is logged, so the value sent is whatever setHeadId
                // last stored.
                ProcessState.STATE_SUCCESS -> {
                    // Add premium section parameter if user is a premium user
                    if (HeadCreationActivity.isPremiumHeadFlag()) {
                        eventBuilder.addLabelParam("head_section", "premium_plan")
                    }
                    eventBuilder.addLabelParam("head_id", headId)
                }
            }.log()
        }

        /**
         * The label is sent as the step param, which names the stage of the background pipeline
         * that the event refers to.
         */
        enum class ProcessStep(val label: String) {
            STEP_COMPRESSION("compression"),
            STEP_FACE_DETECTION("face_detection"),
            STEP_CROP_IMAGE("crop_image"),
            STEP_API_CALL("api_call"),
            STEP_DECODE_SERVER_RESPONSE("decode_server_response")
        }

        /**
         * Unlike the other enums here, the label is used as the event name itself, so each state
         * produces a different event.
         */
        enum class ProcessState(val label: String) {
            STATE_START("head_creation_background_process_start"),
            STATE_FAILED("head_creation_background_process_failed"),
            STATE_SUCCESS("head_creation_background_process_success"),
        }

        fun setHeadId(headId: String?) {
            this.headId = headId
        }

        /**
         * Changes the head_type sent by later events of this instance. Events already logged keep
         * the old value.
         */
        fun setHeadType(headType: Int?) {
            this.headType = headType
        }
    }


    /**
     * Logs head_floating_icon_clicked when the floating head icon is clicked.
     */
    private fun logFloatingIconClicked(
        screenName: String?,
        isFromKeyboard: Boolean?,
        sourcePackId: Int?,
        action: FloatingIconAction
    ) {
        // The screen name falls back to "unknown" when it is null. The same isFromKeyboard flag is
        // given to both the package name and the session id.
        EventBuilder()
            .withEventName("head_floating_icon_clicked")
            .withEventAction("feature")
            .withScreenName(screenName ?: "unknown")
            .withPackageName(isFromKeyboard)
            .withSessionId(isFromKeyboard)
            .addLabelParam("pack", sourcePackId)
            .addLabelParam("action", action.label)
            .log()
    }

    /**
     * Reports a floating icon click with the create_head action label.
     */
    fun logCreateHeadIconClicked(
        screenName: String?,
        isFromKeyboard: Boolean?,
        sourcePackId: Int?
    ) {
        logFloatingIconClicked(
            screenName,
            isFromKeyboard,
            sourcePackId,
            FloatingIconAction.ACTION_CREATE_HEAD
        )
    }

    /**
     * Sends the same event as logCreateHeadIconClicked and differs only in the action label.
     */
    fun logExploreHeadsIconClicked(
        screenName: String?,
        isFromKeyboard: Boolean?,
        sourcePackId: Int?
    ) {
        logFloatingIconClicked(
            screenName,
            isFromKeyboard,
            sourcePackId,
            FloatingIconAction.ACTION_EXPLORE_HEADS_PANEL
        )
    }

    private fun logPermissionViewed(
        popupSource: String?,
        popup: String?,
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // Event for a permission popup being shown. popup_type is fixed to permission and the
        // event action to app_permission, the same as in logPermissionClicked. Both events carry
        // unique_permission_identifier, which ties a view to the click that follows it. Unlike the
        // click builder's callers in other families, this one sets no package name.
        EventBuilder()
            .withEventName("popup_viewed")
            .withScreenName(screenName)
            .withSessionId(isFromKeyboard)
            .withEventAction("app_permission")
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", popup)
            .addLabelParam("popup_source", popupSource)
            .addLabelParam(
                "unique_permission_identifier",
                uniquePermissionIdentifier
            )
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .log()
    }

    /**
     * Logs a click on a permission popup.
     */
    private fun logPermissionClicked(
        permissionPhase: String?,
        permissionType: String?,
        permissionAction: String?,
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean,
        grant: Boolean?
    ) {
        // The parameter names do not match the event keys: permissionPhase becomes popup_source
        // and permissionType becomes popup. grant is whatever literal the calling wrapper passes.
        EventBuilder()
            .withEventName("popup_clicked")
            .withScreenName(screenName)
            .withEventAction("app_permission")
            .withSessionId(isFromKeyboard)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", permissionType)
            .addLabelParam("popup_source", permissionPhase)
            .addLabelParam("action", permissionAction)
            .addLabelParam("grant", grant)
            .addLabelParam(
                "unique_permission_identifier",
                uniquePermissionIdentifier
            )
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .log()
    }

    //region HeadCreationActivity logger

    /**
     * Logs actions taken when user is present in main head creation activity.
     */
    private fun logActionTaken(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        action: HeadCreationAction,
        isFromKeyboard: Boolean,
        selectedGender: String? = null,
        selectedRelation: String? = null,
        selectedAgeGroup: String? = null,
        selectedCamera: String? = null
    ) {
        // Shared builder for head_creation_process_action_taken. The selected fields default to
        // null, and each public wrapper fills only the one that fits its action; for example,
        // logFlipCamera sets only selected_camera.
        val eventBuilder = EventBuilder()
            .withEventName("head_creation_process_action_taken")
            .withScreenName(screenName)
            .withSessionId(isFromKeyboard)
            .withEventAction("feature")
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .addLabelParam("action", action.label)
            .addLabelParam("selected_gender", selectedGender)
            .addLabelParam("selected_relation", selectedRelation)
            .addLabelParam("selected_gender", selectedGender)
            .addLabelParam("selected_agegroup", selectedAgeGroup)
            .addLabelParam("selected_camera", selectedCamera)

        // Add premium section parameter if user is a premium user
        if (HeadCreationActivity.isPremiumHeadFlag()) {
            // The premium flag is read when this event is logged, not when the creation flow
            // began.
            eventBuilder.addLabelParam("head_section", "premium_plan")
        }

        eventBuilder.log()
    }

    /**
     * Logs actions taken when user tries to create new head.
     */
    fun logGalleryMediaClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // A gallery pick and a picture click send the same event with different action labels.
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_CLICK_GALLERY_MEDIA,
            isFromKeyboard
        )
    }

    fun logPictureClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_CLICK_PICTURE,
            isFromKeyboard
        )
    }

    fun logFlipCamera(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        selectedCamera: String,
        isFromKeyboard: Boolean
    ) {
        // selectedCamera is passed by name because the optional parameters before it have to be
        // skipped.
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_FLIP_CAMERA,
            isFromKeyboard,
            selectedCamera = selectedCamera
        )
    }

    fun logPictureRotated(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_ROTATE_PICTURE,
            isFromKeyboard = isFromKeyboard
        )
    }

    fun logCropDone(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_CROP_DONE,
            isFromKeyboard = isFromKeyboard
        )
    }

    fun logGenderSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        gender: String,
        isFromKeyboard: Boolean
    ) {
        // Same pattern as the camera wrapper: gender is passed by name into selectedGender, and
        // the other selected fields stay null.
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_GENDER_SELECTED,
            isFromKeyboard,
            selectedGender = gender
        )
    }

    fun logAgeGroupSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        ageGroup: String,
        isFromKeyboard: Boolean
    ) {
        // The age group goes into selected_agegroup, and gender and relation stay null.
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_AGE_GROUP_SELECTED,
            isFromKeyboard,
            selectedAgeGroup = ageGroup
        )
    }

    fun logRelationSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        relation: String,
        isFromKeyboard: Boolean
    ) {
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_RELATION_SELECTED,
            isFromKeyboard,
            selectedRelation = relation
        )
    }

    fun logLater(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_LATER,
            isFromKeyboard
        )
    }

    fun logTryNow(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logActionTaken(
            headCreationUniqueIdentifier,
            screenName,
            HeadCreationAction.ACTION_TRY_NOW,
            isFromKeyboard
        )
    }

    /**
     * Logs actions taken when user presses back button.
     */

    fun logBackButtonPressed(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // Named arguments are used here, but the call is the same as the positional wrappers
        // above: every selected field is left at its null default.
        logActionTaken(
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            action = HeadCreationAction.ACTION_BACK_BUTTON_PRESSED,
            isFromKeyboard = isFromKeyboard,
        )
    }
    //endregion

    //region Head creation result logger

    /**
     * Logs the event whenever head creation activity lands.
     */
    fun logHeadCreationLanded(
        screenName: String,
        headId: String? = null,
        headCreationUniqueIdentifier: String,
        headCreationUserTimeTaken: Long? = null,
        exception: HeadCreationException? = null,
        isFromKeyboard: Boolean? = null,
        headGender: String? = null,
        headRelation: String? = null,
        headAge: String? = null,
        imageSource: String? = null,
    ) {
        // One event covers both outcomes of a creation attempt. On success the caller passes
        // headId; on failure the exception supplies error_message, raw_error_message and
        // request_http_status. Here headCreationUniqueIdentifier is non-null, unlike in the other
        // families. headCreationUserTimeTaken is reported as given, because this function does no
        // timing of its own.
        val builder = EventBuilder()
            .withEventName("head_creation_process_landed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(isFromKeyboard)
            .addLabelParam(
                "head_creation_unique_identifier",
                headCreationUniqueIdentifier
            )
            .addLabelParam(
                "head_creation_user_time_taken",
                headCreationUserTimeTaken
            )
            .addLabelParam("head_id", headId)
            .addLabelParam("error_message", exception?.message)
            .addLabelParam("raw_error_message", exception?.rawErrorMessage)
            .addLabelParam("request_http_status", exception?.httpStatus, 0)
            .addLabelParam("head_gender", headGender)
            .addLabelParam("head_relation", headRelation)
            .addLabelParam("head_age", headAge)
            .addLabelParam("image_source", imageSource)

        // Add premium section parameter if user is a premium user

        if (HeadCreationActivity.isPremiumHeadFlag()) {
            builder.addLabelParam("head_section", "premium_plan")
        }

        builder.log()
    }

    // endregion

    //region MORE heads Logger
    private fun logHeadPanelAction(
        screenName: String,
        optionTaken: OptionTaken? = null,
        actionTaken: ActionTaken? = null,
        bobbleHead: BobbleHead? = null,
        headList: List<BobbleHead>? = null,
        selectedHeadId: List<BobbleHead>? = null,
        isFromKeyboard: Boolean? = null,
        headSection: String?=null,
        sharedPackage: String?=null
    ) {
        HeadCreationActivity.isPremiumHeadFlag()

        // Shared builder for head_panel_action_taken. Callers set either optionTaken or
        // actionTaken. The head lists come only from logPanelDone and the single head's details
        // only from the hold, select and delete options, so other fields stay null.
        val builder = EventBuilder()
            .withEventName("head_panel_action_taken")
            .withScreenName(screenName)
            .withEventAction("feature")
            .withSessionId(isFromKeyboard)
            .withPackageName(isFromKeyboard)
            .addLabelParam("option_taken", optionTaken?.label)
            .addLabelParam("action_taken", actionTaken?.label)
            .addLabelListParam(
                "head_id",
                headList,
                HeadIdMapper()
            )
            .addLabelListParam(
                "selected_head_id",
                selectedHeadId,
                HeadIdMapper()
            )
            .addLabelParam("head_relation", bobbleHead?.relation)
            .addLabelParam("head_type", bobbleHead?.bobbleType)
            .addLabelParam("head_age", bobbleHead?.ageGroup)
            .addLabelParam("head_gender", bobbleHead?.gender)
            .addLabelParam(
                "head_source", bobbleHead?.let {
                    // A non-null bobbleHead is tagged mascot or user_created according to
                    // isMascotHead. With no head, the head_source value is null.
                    if (bobbleHead.isMascotHead) "mascot" else "user_created"
                }
            )
            .addLabelParam(
                "head_section",
                headSection
            )
            .addLabelParam(
                "shared_package",
                sharedPackage
            )

        // Add premium section parameter if user is a premium user
        if (HeadCreationActivity.isPremiumHeadFlag()) {
            // This runs after the caller's headSection has been added, so for premium users
            // head_section is passed to the builder a second time with premium_plan.
            builder.addLabelParam("head_section", "premium_plan")
        }

        builder.log()
    }

    fun logHeadPanelViewed(
        screenName: String,
        packId: Int?,
        headIdList: List<String>,
        selectedHeadIdList: List<String>,
        isFromKeyboard: Boolean?, headSection: String?
    ) {
        // Unlike the action event, the ids arrive here as strings, so addLabelListParam is called
        // without a mapper. pack uses the three-argument addLabelParam with 0.
        EventBuilder()
            .withEventName("head_panel_viewed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(isFromKeyboard)
            .withSessionId(isFromKeyboard)
            .addLabelParam("pack", packId, 0)
            .addLabelListParam("head_id", headIdList)
            .addLabelListParam("selected_head_id", selectedHeadIdList)
            .addLabelParam("head_section", headSection)
            .log()
    }

    /**
     * Back and revert send only the action label and the screen, with no head data and no section.
     */
    fun logPanelBackPressed(screenName: String, isFromKeyboard: Boolean?) {
        logHeadPanelAction(
            screenName,
            actionTaken = ActionTaken.ACTION_BACK_PRESSED,
            isFromKeyboard = isFromKeyboard
        )
    }

    /**
     * This is the only panel event that sends head lists. headList and selectedHeadId are both
     * turned into ids by HeadIdMapper.
     */
    fun logPanelDone(
        screenName: String,
        isFromKeyboard: Boolean?,
        headList: List<BobbleHead>,
        selectedHeadId: List<BobbleHead>
    ) {
        logHeadPanelAction(
            screenName,
            actionTaken = ActionTaken.ACTION_DONE,
            headList = headList,
            selectedHeadId = selectedHeadId,
            isFromKeyboard = isFromKeyboard
        )
    }

    fun logPanelRevert(screenName: String, isFromKeyboard: Boolean?) {
        logHeadPanelAction(
            screenName,
            actionTaken = ActionTaken.ACTION_REVERT,
            isFromKeyboard = isFromKeyboard
        )
    }

    /**
     * Create-new carries no head, only the option label and the section.
     */
    fun logCreateNewHeadOption(screenName: String, isFromKeyboard: Boolean?,headSection:String?) {
        logHeadPanelAction(
            screenName,
            optionTaken = OptionTaken.OPTION_CREATE_NEW,
            isFromKeyboard = isFromKeyboard,
            headSection = headSection
        )
    }

    /**
     * Hold, select and delete share one shape: the option label, the affected head's relation,
     * type, age, gender and source, and the section.
     */
    fun logHoldHeadOption(
        screenName: String,
        isFromKeyboard: Boolean?,
        bobbleHead: BobbleHead,
        headSection:String?
    ) {
        logHeadPanelAction(
            screenName,
            optionTaken = OptionTaken.OPTION_HOLD,
            bobbleHead = bobbleHead,
            isFromKeyboard = isFromKeyboard,
            headSection = headSection
        )
    }

    fun logSelectHeadOption(
        screenName: String,
        isFromKeyboard: Boolean?,
        bobbleHead: BobbleHead,
        headSection:String?
    ) {
        logHeadPanelAction(
            screenName,
            optionTaken = OptionTaken.OPTION_SELECT,
            bobbleHead = bobbleHead,
            isFromKeyboard = isFromKeyboard,
            headSection = headSection
        )
    }

    fun logDeleteHeadOption(
        screenName: String,
        isFromKeyboard: Boolean?,
        bobbleHead: BobbleHead,
        headSection:String?
    ) {
        logHeadPanelAction(
            screenName,
            optionTaken = OptionTaken.OPTION_DELETE,
            bobbleHead = bobbleHead,
            isFromKeyboard = isFromKeyboard,
            headSection = headSection
        )
    }

    // endregion

    // region Permission logger
    fun logSystemCameraPopupViewed(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // "system" marks the operating system's permission dialog. The next wrapper sends the same
        // popup name with the in-app source value.
        logPermissionViewed(
            popupSource = "system",
            popup = "head_camera",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            isFromKeyboard = isFromKeyboard
        )
    }

    fun logBobbleCameraPopupViewed(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // These positional arguments depend on logPermissionViewed's parameter order: popupSource
        // comes first, then popup.
        logPermissionViewed(
            "bobble",
            "head_camera",
            uniquePermissionIdentifier,
            headCreationUniqueIdentifier,
            screenName,
            isFromKeyboard
        )
    }

    fun logSystemCameraPermissionDenied(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // Denying at the system dialog reports grant false, and the allow wrapper below reports
        // true with the same popup and source.
        logPermissionClicked(
            "system",
            "head_camera",
            "deny",
            uniquePermissionIdentifier,
            headCreationUniqueIdentifier,
            screenName,
            isFromKeyboard,
            false
        )
    }

    fun logSystemCameraPermissionAllowed(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logPermissionClicked(
            "system",
            "head_camera",
            "allow",
            uniquePermissionIdentifier,
            headCreationUniqueIdentifier,
            screenName,
            isFromKeyboard,
            true
        )
    }

    fun logCameraPermissionOpenSettings(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        // For the in-app prompt, open_settings and continue report grant true and not_now reports
        // false. grant is a fixed literal per action and is not read from the system.
        logPermissionClicked(
            "bobble",
            "head_camera",
            "open_settings",
            uniquePermissionIdentifier,
            headCreationUniqueIdentifier,
            screenName,
            isFromKeyboard,
            true
        )
    }

    fun logCameraPermissionNotNow(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logPermissionClicked(
            "bobble",
            "head_camera",
            "not_now",
            uniquePermissionIdentifier,
            headCreationUniqueIdentifier,
            screenName,
            isFromKeyboard,
            false
        )
    }

    fun logCameraPermissionContinue(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        isFromKeyboard: Boolean
    ) {
        logPermissionClicked(
            "bobble",
            "head_camera",
            "continue",
            uniquePermissionIdentifier,
            headCreationUniqueIdentifier,
            screenName,
            isFromKeyboard,
            true
        )
    }
    //endregion

    class HeadIdMapper : Function<BobbleHead, String> {
        /**
         * Maps each BobbleHead to its headId so that logHeadPanelAction can send the head lists as
         * lists of ids.
         */
        override fun apply(item: BobbleHead): String {
            return item.headId
        }
    }

}
