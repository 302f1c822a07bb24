// Stand-in for ML Kit's FaceDetectorOptions (not served): keeps the modes the caller sets.
package com.google.mlkit.vision.face

class FaceDetectorOptions private constructor(
    val performanceMode: Int,
    val landmarkMode: Int,
    val contourMode: Int,
    val classificationMode: Int
) {
    class Builder {
        private var performanceMode = 1
        private var landmarkMode = 1
        private var contourMode = 1
        private var classificationMode = 1
        fun setPerformanceMode(mode: Int) = apply { performanceMode = mode }
        fun setLandmarkMode(mode: Int) = apply { landmarkMode = mode }
        fun setContourMode(mode: Int) = apply { contourMode = mode }
        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }
        fun build() = FaceDetectorOptions(performanceMode, landmarkMode, contourMode, classificationMode)
    }
}
