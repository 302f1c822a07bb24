/*
 * Connectivity failure with message "internet_issue"; not a face failure, module-internal
 * constructor.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class NoInternetException internal constructor() : HeadCreationException(msg = "internet_issue")
