package com.ez.modmaster.util

import java.io.File

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod

object ZipHelper {

    /**
     * str is the source path and str2 the zip path; a source that is neither file nor directory
     * adds nothing.
     */
    fun zip(str: String, str2: String) {
        try {
            // Initiate ZipFile object with the path/name of the zip file.
            // Add files to the zip file

            val parameters =  ZipParameters()

            parameters.compressionMethod = CompressionMethod.DEFLATE

            // Set the compression level
            parameters.compressionLevel = CompressionLevel.NORMAL

            val zipFile = ZipFile(str2)

            val source = File(str)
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
