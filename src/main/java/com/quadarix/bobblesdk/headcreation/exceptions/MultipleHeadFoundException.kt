/*
 * Face failure for more than one face, constructible only inside this module.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class MultipleHeadFoundException internal constructor() :
    FaceException(msg = "multiple_face_detected")
