package com.quadarix.bobblesdk.headcreation.exceptions

/**
 * The server refused the head with an error code that has no dedicated exception.
 */
class ServerHeadUnknownException internal constructor(val errorCode: String?) :
    HeadCreationException(msg = errorCode ?: "server_head_unknown")
