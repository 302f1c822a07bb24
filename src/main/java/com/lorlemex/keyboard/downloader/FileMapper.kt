package com.lorlemex.keyboard.downloader

import com.squareup.moshi.JsonClass

// Lightweight model that stores a file's remote url and its local path
@JsonClass(generateAdapter = true)
data class FileMapper(val fileUrl: String?, val fileUri: String?)
