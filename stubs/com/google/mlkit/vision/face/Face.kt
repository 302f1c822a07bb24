// Stand-in for ML Kit's Face (com.google.mlkit face-detection, not served): a detected face's box.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(val boundingBox: Rect)
