package com.bralevex.library.fileprovider

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.InputStream

/** The app's own files, as content:// Uris of its FileProvider (authority <applicationId>.fileprovider). */
object UriUtil {
    /**
     * The authority must match the provider in the manifest, and the file must lie under a path it
     * exposes; otherwise FileProvider throws IllegalArgumentException.
     */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /** A file:// Uri becomes the provider's Uri of that file; other Uris are kept. */
    @JvmStatic
    fun convertFileUriToFileProviderUri(context: Context, uri: Uri): Uri? =
        if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path?.let { getUriForFile(context, File(it)) } else uri
}

/**
 * The image folder falls back to internal files when there is no external storage.
 */
object FileUtil {
    /** The app's image folder (external files when there are some), made if missing. */
    @JvmStatic
    fun getImageDir(context: Context): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, "images").apply { mkdirs() }

    /** Copies the stream into the file and closes the stream. */
    @JvmStatic
    fun inputStreamToFile(ins: InputStream?, file: File) {
        // A null stream does nothing and leaves the file untouched. Otherwise an existing file is
        // overwritten from the start.
        ins?.use { input -> file.outputStream().use { input.copyTo(it) } }
    }
}
