// Stand-in for ML Kit's face detector (a machine-learning engine, not served). It holds no model,
// so it finds no face; callers then take their "no face found" path.
package com.google.mlkit.vision.face

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class FaceDetector internal constructor(val options: FaceDetectorOptions) : OptionalModuleApi {
    fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(emptyList())

    // The detector is the optional module Play services installs; it asks for no extra features.
    override fun getOptionalFeatures(): Array<Feature> = emptyArray()
}

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}
