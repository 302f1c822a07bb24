/*
 * Runs the photo-to-head pipeline on the calling thread and wraps it in RxJava Singles. A picked
 * image is downsampled with Glide and searched for faces, then cropped to the face and saved as a
 * PNG. The crop is uploaded, and the server's reply is decoded and stored. createHead sends the
 * crop as a multipart file and saves the Base64 head image that comes back;
 * processPremiumHeadImage sends it as Base64 inside a JSON body through premiumContentAPICall.
 * Both log START, SUCCESS or FAILED for every step, delete the crop on failure and hand errors to
 * the given HeadCreationSession before rethrowing. Network calls, Glide loads and face detection
 * all block, so the Singles need a background scheduler; Glide's blocking get() rejects the main
 * thread.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.annotation.Keep
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.AppElements
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.custom.BobbleFaceFactory
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger.BackgroundProcessEvent
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadCreationException
import com.quadarix.bobblesdk.headcreation.exceptions.HeadExpiredException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.NoInternetException
import com.quadarix.bobblesdk.headcreation.exceptions.RotatedFaceException
import com.quadarix.bobblesdk.headcreation.exceptions.ServerHeadUnknownException
import com.quadarix.bobblesdk.headcreation.model.api.HeadCreationErrorResponse
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationSession
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadFileUtils
import com.quadarix.bobblesdk.headcreation.utils.ImageSaver
import com.quadarix.bobblesdk.headcreation.worker.HeadDebugUploadWorker
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

/**
 * Holds no mutable fields of its own; all state passed between pipeline steps lives in the locals
 * of each call.
 */
@Keep
object ServerHeadCreator {

    /**
     * Edge length, in pixels, of the box the premium pipeline downsamples into: 350 × 350 is
     * 122,500 pixels, about 240 KB at two bytes per RGB_565 pixel.
     */
    private const val MAX_SIZE_PREMIUM_HEAD = 350
    /**
     * Box edge for the regular pipeline: 224 × 224 is 50,176 pixels, roughly 98 KB in RGB_565.
     */
    private const val MAX_SIZE = 224
    /**
     * Keys of the premium JSON body built in premiumContentAPICall.
     */
    const val GENDER = "gender"
    const val AGE_GROUP = "ageGroup"
    const val LANGUAGE_CODE = "languageCode"
    const val USER_IMAGE = "userImage"
    private fun modifyServerResponse(jsonObject: JSONObject): HeadResponse {
        // getJSONObject throws JSONException when the reply has no head object, so such a reply
        // fails here.
        val head = jsonObject.getJSONObject("head")
        if(head.has("faceFeaturePoints")){
            // Replaces the nested feature-point object with its JSON text, so Gson meets a string
            // value at that key; the passed object is changed in place.
            head.put("faceFeaturePoints",head.getJSONObject("faceFeaturePoints").toString())
        }
        // A new Gson is built on each call, and the whole adjusted reply is mapped to
        // HeadResponse.
        return Gson().fromJson(jsonObject.toString(),HeadResponse::class.java)
    }

    /**
     * Uploads the face crop as the multipart part image, with bobbleType as a form field, and
     * blocks until the reply arrives. A successful reply goes through modifyServerResponse; a
     * failed one becomes a thrown exception.
     */
    private fun apiCall(file: File, bobbleType: Int): HeadResponse {
        val anResponse = AndroidNetworking.upload(HeadApiUrls.getHeadCreationUrl())
            .addMultipartFile("image", file)
            .addQueryParameter(
                BobbleCoreSDK.appController.getApiParamsBuilder()
                    .withDeviceId("instanceId")
                    .withClientId("appId")
                    .withVersion()
                    .build()
            )
            .addMultipartParameter("bobbleType", bobbleType.toString())
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(BobbleHeadSDK.okHttpClient)
            .build()
            .executeForJSONObject()
        // On failure, anResponse.error holds the ANError with the raw error body and code read
        // below.
        if (!anResponse.isSuccess) {
            BLog.d(
                "S2APIHelper",
                "Failed: " + anResponse.error.prettyPrint(),
                anResponse.error
            )
            // Map the server's error code to a typed exception, else fall back to the network error
            throw runCatching {
                // If the body is null, Gson yields null and reading errorCode throws; an
                // unparsable body throws too. runCatching turns either case into the ANError
                // fallback.
                val headCreationErrorResponse =
                    BobbleCoreSDK.getGson().fromJson(
                        anResponse.error.errorBody,
                        HeadCreationErrorResponse::class.java
                    )
                // faceNotDetected and faceAngleNotSatisfied both map to
                // FaceNotFoundException(true). Any other code becomes ServerHeadUnknownException
                // carrying that code.
                val exception = when (headCreationErrorResponse.errorCode) {
                    "faceNotDetected" -> {
                        FaceNotFoundException(true)
                    }
                    "rotatedFaceDetected" -> {
                        RotatedFaceException()
                    }
                    "faceAngleNotSatisfied" -> {
                        FaceNotFoundException(true)
                    }
                    else ->  {
                        ServerHeadUnknownException(headCreationErrorResponse.errorCode)
                    }
                }
                // The HTTP-level code from ANError is kept alongside the server's string code.
                exception.serverErrorCode = anResponse.error.errorCode
                exception
            }.getOrDefault(anResponse.error)
        }
        val json: JSONObject = anResponse.result as JSONObject
        return modifyServerResponse(json)
    }

    /**
     * Loads the image and scales it to fit inside 224 × 224, keeping its aspect ratio.
     * submit().get() blocks this thread until decoding ends and throws if it fails. The memory
     * cache is skipped, so each call decodes again, and RGB_565 is a preference that halves pixel
     * size where the image allows.
     */
    private fun downSampleBitmap(uri: Uri): Bitmap {
        return Glide.with(BobbleHeadSDK.applicationContext)
            .asBitmap()
            .load(uri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(MAX_SIZE, MAX_SIZE).get()
    }

    /**
     * Same as downSampleBitmap, but with the larger 350-pixel box used by the premium pipeline.
     */
    private fun downSampleBitmapForPremiumContent(uri: Uri): Bitmap {
        return Glide.with(BobbleHeadSDK.applicationContext)
            .asBitmap()
            .load(uri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(MAX_SIZE_PREMIUM_HEAD, MAX_SIZE_PREMIUM_HEAD).get()
    }

    /**
     * Turns a validated reply into files. It decodes the head image's Base64 data and writes it as
     * a PNG named by the head id in the heads directory. It then records that path and the raw
     * crop path on the same HeadResponse it returns.
     */
    private fun processHeadResponse(
        rawImagePath: File,
        headResponse: HeadResponse
    ): HeadResponse {
        // The !! dereferences below rely on validate() having passed. A reply that fails stops
        // here with IllegalArgumentException, which createHead logs as a decode failure.
        if (headResponse.validate().not())
            throw IllegalArgumentException("Corrupt data received from server")

        val data = headResponse.head!!.image!!.data
        val decodedString: ByteArray = Base64.decode(data, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not an image.
        val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        // blockingGet waits for the save on this thread, so the path is set before the reply
        // leaves this method.
        headResponse.localHeadPath = ImageSaver.saveAsPng(
            decodedByte,
            headResponse.head?.id!!,
            bobbleImageDir = "heads"
        ).blockingGet()
        headResponse.localRawImagePath = rawImagePath
        return headResponse
    }

    /**
     * A random UUID file name keeps crops from concurrent runs apart. blockingGet waits for the
     * write, and !! throws if the result is null.
     */
    private fun saveBitmapToFile(bitmap: Bitmap): File {
        val uuid = UUID.randomUUID().toString()
        val file =
            ImageSaver.saveAsPng(bitmap, uuid, bobbleImageDir = "heads_raw")
        return file.blockingGet()!!
    }

    /**
     * A null detail or body prints as empty; for example, a failure with neither and code 0 prints
     * errorDetail: , errorBody: , errorCode: 0.
     */
    private fun ANError.prettyPrint() =
        "errorDetail: ${errorDetail ?: ""}, errorBody: ${errorBody ?: ""}, errorCode: ${errorCode}"

    /**
     * Builds the regular pipeline as a cold Single: nothing runs until subscription, and each
     * subscription runs every step again on the subscribing thread. On success it emits the
     * processed HeadResponse; on failure it emits the original exception, not the wrapper used for
     * logging.
     */
    fun createHead(
        imageUri: Uri,
        bobbleType: Int,
        imageSource: String,
        pendingHeadModel: HeadCreationSession? = null,
        isFromKeyboard: Boolean? = null,
        existingHeadModels: List<HeadData>? = null,
        isUserTriggered: Boolean
    ): Single<HeadResponse> {
        // Shared by every subscription of the returned Single
        var headImagePath: File? = null
        return Single.fromCallable {
            // Kept outside the step blocks so the outer catch can pass the detection input to the
            // debug upload; stays null if compression fails.
            var downSampledBitmap: Bitmap? = null
            // One logger per run, tagged with the session id when a session is given, so every
            // step event of this run shares that identifier.
            val logger = HeadCreationEventLogger.BackgroundProcessEvent(
                imageSource = imageSource,
                headType = bobbleType,
                isFromKeyboard = isFromKeyboard,
                correspondingHeads = existingHeadModels,
                headCreationUniqueIdentifier = pendingHeadModel?.sessionId
            )
            try {
                // Called before any step, so whatever discard clears is gone even if the run then
                // fails.
                pendingHeadModel?.discard()
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_COMPRESSION,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val bitmap = try {
                    downSampleBitmap(imageUri)
                } catch (e: Exception) {
                    // The log gets a HeadCreationException, wrapping any other type, while the
                    // original e is rethrown to the outer catch; every step below repeats this
                    // pattern.
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_COMPRESSION,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_COMPRESSION,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )
                downSampledBitmap = bitmap


                // runBlocking waits on this thread for the suspend factory, bridging coroutines
                // into the blocking callable.
                val faceManager = runBlocking {
                    BobbleFaceFactory.getFaceManager()
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_FACE_DETECTION,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val detectedFaces = try {
                    runBlocking {
                        // detectFaces gets a copy, so the bitmap held in downSampledBitmap stays a
                        // separate object. At most two faces are requested, and the input is not
                        // downsampled again.
                        faceManager.detectFaces(bitmap.copy(bitmap.config, bitmap.isMutable),
                            maxNumberOfFaces = 2,
                            shouldDownSample = false,)
                    }
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_FACE_DETECTION,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_FACE_DETECTION,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )


                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_CROP_IMAGE,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val faceBitmapPath = try {
                    // The crop from getFaceBitmap is written to heads_raw under a random name; a
                    // failure in either the crop or the write is logged as STEP_CROP_IMAGE.
                    saveBitmapToFile(
                        runBlocking {
                            faceManager.getFaceBitmap(detectedFaces)
                        }
                    )
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_CROP_IMAGE,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_CROP_IMAGE,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )
                // Set only once the file exists, so the outer catch deletes a crop only when one
                // was written.
                headImagePath = faceBitmapPath

                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_API_CALL,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val response = try {
                    apiCall(faceBitmapPath, bobbleType)
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_API_CALL,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_API_CALL,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )

                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_DECODE_SERVER_RESPONSE,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val headResponse = try {
                    if(pendingHeadModel != null) {
                        // A newer session replaced this one: drop the result
                        if(pendingHeadModel == HeadCreationSession.instance) {
                            // The session receives the processed reply, and the logger gets the
                            // head id and type (0 when missing). saveAsync is subscribed without
                            // waiting, so saving can finish after this Single emits.
                            processHeadResponse(faceBitmapPath, response).apply {
                                pendingHeadModel.setResponse(this)
                                logger.setHeadId(this.head?.id)
                                logger.setHeadType(this.head?.type ?: 0)
                                pendingHeadModel.saveAsync().subscribe()
                            }
                        } else {
                            // The crop is removed here; the outer catch then deletes the same path
                            // again, since headImagePath still points to it.
                            HeadFileUtils.deleteFile(faceBitmapPath)
                            // Logged as a decode failure, but the outer catch does not store it on
                            // the session.
                            throw HeadExpiredException()
                        }
                    }
                    else processHeadResponse(faceBitmapPath, response)
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_DECODE_SERVER_RESPONSE,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_DECODE_SERVER_RESPONSE,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )
                headResponse
            } catch (e: Exception) {
                // Every failure reaches here, whether from a step or from discard, and is reported
                // before cleanup.
                BobbleCoreSDK.appController.logException("ServerHeadCreator", e)
                BLog.d("S2APIHelper", "Error in creating head", e)
                // A failed image is saved for debug upload only when four things hold: the run is
                // user-triggered, the exception is a FaceNotFoundException, its server flag is
                // false, and head creation is enabled. downSampledBitmap is null if compression
                // itself failed.
                if (isUserTriggered && e is FaceNotFoundException && !e.server && HeadCreationPreferences.isEnableHeadCreation) {
                    downSampledBitmap?.let {
                        HeadDebugUploadWorker.saveToFailedImages(it)
                    }
                }
                headImagePath?.let {
                    HeadFileUtils.deleteFile(it)
                }
                // The session stores a new wrapper even when e already is a HeadCreationException;
                // expired runs leave their session untouched.
                if (e !is HeadExpiredException && pendingHeadModel != null) {
                    pendingHeadModel.setException(HeadCreationException(e))
                }
                // Rethrowing makes the Single emit e itself.
                throw e
            }
        }
    }

    /**
     * Without a file, the body carries only languageCode. With one, it also carries gender (from
     * the session's gender), ageGroup (from the session's age group) and the Base64 image. Missing
     * values are sent as empty strings.
     */
    fun premiumContentAPICall(
        file: File? = null,
        pendingHeadModel: HeadCreationSession? = null
    ): HeadResponse {
        // A missing keyboard language code is sent as an empty string.
        val languageCode =  BobbleCoreSDK.appController.getAppElement(AppElements.KB_LANGUAGE_CODE) ?: ""
        val gender = pendingHeadModel?.gender ?: ""
        val ageGroup = pendingHeadModel?.ageGroup ?: ""

        var json = JSONObject()

        if (file != null)
            json = JSONObject().apply {
                put(GENDER, gender)
                put(AGE_GROUP, ageGroup)
                put(LANGUAGE_CODE, languageCode)
                // The file is decoded, re-encoded as PNG and inlined as Base64, so the request
                // body grows with the crop size.
                put(USER_IMAGE, convertFileToBase64(file))
            }
        if (file == null) json.put(LANGUAGE_CODE, languageCode)
        // Fetched from the cross-app interface on every call.
        val premiumAccessToken = BobbleCoreSDK.crossAppInterface.getPremiumAccessTokens()
        // A JSON POST, unlike the multipart upload in apiCall, with deviceType=android added to
        // the shared API parameters. The query names deviceId and clientId differ from those used
        // in apiCall.
        val requestBuilder = AndroidNetworking.post(HeadApiUrls.getPremiumContentUrl())
            .addJSONObjectBody(json)
            .addQueryParameter("deviceType","android")
            .addQueryParameter(
                BobbleCoreSDK.appController.getApiParamsBuilder()
                    .withDeviceId("deviceId")
                    .withClientId("clientId")
                    .withVersion()
                    .build()
            )
            .setPriority(Priority.IMMEDIATE)
        val requestBuilderWithOkhttp = requestBuilder.setOkHttpClient(BobbleHeadSDK.okHttpClient)
        if (!premiumAccessToken.isNullOrEmpty()) {
            // Only a non-empty token is sent, as Bearer followed by the token in
            // x-premium-access-token.
            requestBuilderWithOkhttp.addHeaders("x-premium-access-token", "Bearer $premiumAccessToken")
        }
        // Blocks this thread until the server replies.
        val anResponse = requestBuilderWithOkhttp.build().executeForJSONObject()
        BLog.d(
            "S2APIHelper",
            "${anResponse.isSuccess}"
        )

        if (!anResponse.isSuccess) {
            BLog.d(
                "S2APIHelper",
                "Failed: " + anResponse.error.prettyPrint(),
                anResponse.error
            )
            // Map the server's error code to a typed exception, else fall back to the network error
            throw runCatching {
                // Any failure reading the error body, including a null body, falls back to
                // throwing the ANError.
                val headCreationErrorResponse =
                    BobbleCoreSDK.getGson().fromJson(
                        anResponse.error.errorBody,
                        HeadCreationErrorResponse::class.java
                    )
                // Wider mapping than apiCall: noFaceFound and lightingConditionNotSatisfied also
                // give FaceNotFoundException(true), and multipleFacesFound gives
                // MultipleHeadFoundException.
                val exception = when (headCreationErrorResponse.errorCode) {
                    "noFaceFound" -> {
                        FaceNotFoundException(true)
                    }
                    "faceNotDetected" -> {
                        FaceNotFoundException(true)
                    }
                    "rotatedFaceDetected" -> {
                        RotatedFaceException()
                    }
                    "faceAngleNotSatisfied" -> {
                        FaceNotFoundException(true)
                    }
                    "lightingConditionNotSatisfied" -> {
                        FaceNotFoundException(true)
                    }
                    "multipleFacesFound" -> {
                        MultipleHeadFoundException()
                    }
                    else ->  {
                        ServerHeadUnknownException(headCreationErrorResponse.errorCode)
                    }
                }
                exception.serverErrorCode = anResponse.error.errorCode
                exception
            }.getOrDefault(anResponse.error)
        }
        // Reached only on success. The flag is raised, the success body is not read, and the
        // returned HeadResponse is built from null.
        BobbleHeadSDK.isHeadFlowOpened = true
        val headResponse = HeadResponse(null)
        return headResponse
    }

    private fun convertFileToBase64(file: File): String {
        // decodeFile returns null for a missing or undecodable file, which makes the compress call
        // throw.
        val b = BitmapFactory.decodeFile(file.absolutePath)
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 90.
        b.compress(Bitmap.CompressFormat.PNG, 90, baos)
        val byteArray = baos.toByteArray()
        // NO_WRAP keeps the text on one line. The length is 4 × ceil(n / 3), so 30,000 PNG bytes
        // give 40,000 characters.
        val encodedImage: String = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        return encodedImage
    }

    /**
     * Premium counterpart of createHead: the same compression, detection and crop steps with a
     * 350-pixel box, then premiumContentAPICall with the crop file. Emits true once the reply is
     * set on the session. No comparison with HeadCreationSession.instance is made, so the reply
     * goes to the given session.
     */
    fun processPremiumHeadImage(
        imageUri: Uri?,
        imageSource: String,
        pendingHeadModel: HeadCreationSession? = null,
        isFromKeyboard: Boolean? = null,
        isUserTriggered: Boolean
    ): Single<Boolean> {
        // Shared by every subscription of the returned Single
        var headImagePath: File? = null
        return Single.fromCallable {
            // Thrown before the try block, so this case is not logged, cleaned up or stored on the
            // session; the Single simply emits it.
            if (imageUri == null || pendingHeadModel == null)
                throw NoInternetException()
            // headType is null and no existing heads are attached to the event.
            val logger = HeadCreationEventLogger.BackgroundProcessEvent(
                imageSource = imageSource,
                headType = null,
                isFromKeyboard = isFromKeyboard,
                correspondingHeads = null,
                headCreationUniqueIdentifier = pendingHeadModel.sessionId
            )
            try {
                pendingHeadModel.discard()
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_COMPRESSION,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val downSampledBitmap = try {
                    downSampleBitmapForPremiumContent(imageUri)
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_COMPRESSION,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_COMPRESSION,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )

                val faceManager = runBlocking {
                    BobbleFaceFactory.getFaceManager()
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_FACE_DETECTION,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val detectedFaces = try {
                    runBlocking {
                        // As in createHead, detection gets a copy of the bitmap, at most two faces
                        // and no further downsampling.
                        faceManager.detectFaces(downSampledBitmap.copy(downSampledBitmap.config, downSampledBitmap.isMutable),
                            maxNumberOfFaces = 2,
                            shouldDownSample = false,)
                    }
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_FACE_DETECTION,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_FACE_DETECTION,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )

                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_CROP_IMAGE,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val faceBitmapPath = try {
                    saveBitmapToFile(
                        runBlocking {
                            faceManager.getFaceBitmap(detectedFaces)
                        }
                    )
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_CROP_IMAGE,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_CROP_IMAGE,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )
                headImagePath = faceBitmapPath

                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_API_CALL,
                    state = BackgroundProcessEvent.ProcessState.STATE_START
                )
                val response = try {
                    // The session is passed so that its gender and age group go into the JSON
                    // body.
                    premiumContentAPICall(faceBitmapPath, pendingHeadModel)
                } catch (e: Exception) {
                    logger.logProcessState(
                        step = BackgroundProcessEvent.ProcessStep.STEP_API_CALL,
                        state = BackgroundProcessEvent.ProcessState.STATE_FAILED,
                        exception = if (e is HeadCreationException) e else HeadCreationException(e)
                    )
                    throw e
                }
                logger.logProcessState(
                    step = BackgroundProcessEvent.ProcessStep.STEP_API_CALL,
                    state = BackgroundProcessEvent.ProcessState.STATE_SUCCESS
                )
                // The session receives the HeadResponse returned by premiumContentAPICall.
                pendingHeadModel.setResponse(response)
                true
            } catch (e: Exception) {
                BobbleCoreSDK.appController.logException("ServerHeadCreator", e)
                BLog.d("S2APIHelper", "Error in creating head", e)
                // No failed image is kept for debug upload on this path; only the crop is deleted.
                headImagePath?.let {
                    HeadFileUtils.deleteFile(it)
                }
                // pendingHeadModel is non-null here because the null case was thrown before the
                // try block.
                if (e !is HeadExpiredException) {
                    pendingHeadModel.setException(HeadCreationException(e))
                }
                throw e
            }
        }
    }

}
