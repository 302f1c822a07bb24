/*
 * Module-internal exception for vertical stories failures that simply carries the given throwable
 * as cause.
 */
package com.quadarix.bobblesdk.stories.data.exception

internal class VerticalStoriesError(exception: Throwable) : Exception(exception)
