/*
 * Head-creation failure with message "timer_expired"; its constructor is public.
 */
package com.quadarix.bobblesdk.headcreation.exceptions

class HeadExpiredException : HeadCreationException(msg = "timer_expired")
