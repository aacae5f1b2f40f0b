/*
 * Connects the app to the game. It checks whether the game package is installed, builds a skin
 * pack from an image and hands it to the game, and logs signing-certificate digests. installSkin
 * writes a fresh pack folder under external app storage, zips it into an .mcpack and passes that
 * file to openPackWithMinecraft. That method shares the file through a FileProvider chooser. Both
 * install paths catch every exception and only log it, so callers get no failure signal.
 */
package com.ez.modmaster.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import androidx.core.content.FileProvider
import com.snatik.storage.Storage
import java.io.File
import java.security.MessageDigest
import java.util.UUID

object GameExtensionUtil {
  fun isMinecraftInstalled(context: Context): Boolean {
    return try {
      // getPackageInfo throws NameNotFoundException when the package is absent, and the returned
      // info is ignored, so only that throw decides the result.
      context.packageManager.getPackageInfo(Constant.MINECRAFT_PACKAGE_NAME, 0)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  fun openPackWithMinecraft(context: Context, path: String) {
    try {
      val intent = Intent(Intent.ACTION_VIEW)
      // The authority must match a FileProvider declared as packageName plus ".fileProvider". If
      // it does not, getUriForFile throws, and the catch below logs the error.
      val fileUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(path))
      if (fileUri == null) {
        Log.d("Error", "Set Image As File not found!!!")
        return
      }
      intent.setDataAndType(fileUri, "application/octet-stream")
      // The receiving app can read this content URI only through this grant.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      context.startActivity(Intent.createChooser(intent, "Install to:"))
    } catch (e: Exception) {
      Log.d("Error", Log.getStackTraceString(e))
    }
  }
  fun getKeyHash(mContext : Context) {
    val info = mContext.packageManager.getPackageInfo("com.tekup.modmaster",
      PackageManager.GET_SIGNATURES
    )
    // Logs one Base64-encoded SHA digest for each signature of the named package.
    for (signature in info.signatures) {
      val md = MessageDigest.getInstance("SHA")
      md.update(signature.toByteArray())
      Log.d("TAG123", Base64.encodeToString(md.digest(), Base64.DEFAULT))
    }
  }
  //install
  fun installSkin(mContext: Context, path: String, skinName: String) {
    try {
      //manifest.json
      //build manifest skin content
      var manifestContent = "{\"format_version\":1,\"header\":{\"name\":\"SKIN_NAME\",\"uuid\":\"UUID_001\",\"version\":[1,0,0]},\"modules\":[{\"type\":\"skin_pack\",\"uuid\":\"UUID_002\",\"version\":[1,0,0]}]}"
      manifestContent = manifestContent.replace("SKIN_NAME", skinName)
      manifestContent = manifestContent.replace("UUID_001", UUID.randomUUID().toString())
      manifestContent = manifestContent.replace("UUID_002", UUID.randomUUID().toString())

      //build skins.json skin content
      var skinContent =
        "{\"geometry\":\"skinpacks\\/skins.json\",\"serialize_name\":\"SKIN_NAME\",\"localization_name\":\"SKIN_NAME\",\"skins\":[{\"localization_name\":\"current\",\"geometry\":\"geometry.humanoid.custom\",\"texture\":\"SKIN_NAME.png\",\"type\":\"free\"}]}"
      skinContent = skinContent.replace("SKIN_NAME", skinName)

      //write file
      val storage = Storage(mContext)
      val packFolder = mContext.getExternalFilesDir(null).toString() + "/" + Constant.PACK_FOLDER_SKINS
      val manifestPath: String = "$packFolder/manifest.json"
      val skinPath: String = "$packFolder/skins.json"

      //create folder
      if (storage.isDirectoryExists(packFolder)) {
        storage.deleteDirectory(packFolder)
      }
      storage.createDirectory(packFolder)
      //copy skin
      storage.copy(path, "$packFolder/$skinName.png")
      //create manifest.json
      storage.createFile(manifestPath, manifestContent)
      //create skins.json
      storage.createFile(skinPath, skinContent)

      //zip file
      val mcPackPath = "$packFolder/skin.mcpack"
      // A failure from here back to the top is logged and the pack is not opened.
      ZipHelper.zip(packFolder, mcPackPath)
      openPackWithMinecraft(mContext, mcPackPath)
    } catch (e: Exception) {
      Log.d("Error", Log.getStackTraceString(e))
    }
  }
}
