/*
 * Exception with a fixed message for a failed meme fetch.
 */
package com.quadarix.bobblesdk.memes.exception

class MemeApiFailException : Exception("Fail to Fetch Memes")
