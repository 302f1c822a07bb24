/*
 * Base for head-creation failures caused by the face; default message "face_issue".
 */
package com.quadarix.bobblesdk.headcreation.exceptions

abstract class FaceException(cause: Throwable? = null, msg: String = "face_issue") :
    HeadCreationException(cause, msg)
