/*
 * Public exception that wraps a cause; @Keep stops code shrinking from removing or renaming it.
 */
package com.quadarix.bobblesdk.stories.data.exception

import androidx.annotation.Keep

@Keep
class StoryOfTheDayError(exception: Throwable) : Exception(exception)
