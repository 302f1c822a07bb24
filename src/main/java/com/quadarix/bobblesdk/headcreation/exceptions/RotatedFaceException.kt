/*
 * Face failure with message "rotatedFaceDetected"; unlike some siblings, its constructor is
 * public.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class RotatedFaceException : FaceException(msg = "rotatedFaceDetected")
