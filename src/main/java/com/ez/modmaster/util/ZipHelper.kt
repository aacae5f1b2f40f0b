package com.ez.modmaster.util

import java.io.File

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod

object ZipHelper {

    /**
     * A source that is neither file nor directory adds nothing.
     */
    fun zip(sourcePath: String, zipPath: String) {
        try {
            // Initiate ZipFile object with the path/name of the zip file.
            // Add files to the zip file

            val parameters =  ZipParameters()

            parameters.compressionMethod = CompressionMethod.DEFLATE

            // Set the compression level
            parameters.compressionLevel = CompressionLevel.NORMAL

            val zipFile = ZipFile(zipPath)

            val source = File(sourcePath)
            if(source.isFile) {
                zipFile.addFile(source, parameters)
            }else if(source.isDirectory){
                zipFile.addFolder(source, parameters)
            }

        } catch (e: Exception) {
            // Printed, then passed on, so callers do not go on with an archive that was not written.
            e.printStackTrace()
            throw e
        }
    }
}
