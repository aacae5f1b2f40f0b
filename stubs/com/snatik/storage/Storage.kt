/*
 * Small working replacement for Snatik Storage (com.snatik:storage), which is not served: the
 * file members that GameExtensionUtil.installSkin calls, done with java.io.
 */
package com.snatik.storage

import android.content.Context
import java.io.File

class Storage(private val context: Context) {
    fun isDirectoryExists(path: String) = File(path).isDirectory

    fun deleteDirectory(path: String) = File(path).deleteRecursively()

    fun createDirectory(path: String) = File(path).mkdirs()

    fun copy(fromPath: String, toPath: String) = File(fromPath).copyTo(File(toPath), overwrite = true).exists()

    fun createFile(path: String, content: String): Boolean {
        File(path).writeText(content)
        return true
    }
}
