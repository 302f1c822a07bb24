/*
 * Missing-face failure whose message tells whether server or client detection failed.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class FaceNotFoundException internal constructor(val server: Boolean) :
    FaceException(msg = if (server) "face_not_detected_server" else "face_not_detected_client")
