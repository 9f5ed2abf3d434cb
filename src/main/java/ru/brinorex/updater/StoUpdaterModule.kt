/*
 * Downloads an Android update package described by a JSON payload, verifies it and hands it to the
 * system installer, all exposed to JavaScript through an Expo module. The payload is checked by
 * allowed, streamed into a partial cache file, renamed to the final APK, then checked again by
 * validate before being stored as prepared. Volatile state, progress and error fields are what
 * status reports, while working limits downloads to one at a time and cancelled plus connection
 * let cancel stop a running transfer. install needs a prepared update and one of the states ready,
 * permission or installer.
 */
package ru.brinorex.updater

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class StoUpdaterModule : Module() {
  /**
   * Only download changes this, by compareAndSet at the start and clearing it in finally, so a
   * second download call made during a transfer returns at once and does nothing.
   */
  private val working = AtomicBoolean(false)
  private val cancelled = AtomicBoolean(false)
  /**
   * Set to downloading, verifying and ready as a download proceeds, to error or idle when it
   * fails, and to permission or installer by the later calls.
   */
  @Volatile private var state = "idle"
  @Volatile private var progress = 0
  @Volatile private var error = ""
  @Volatile private var prepared: JSONObject? = null
  @Volatile private var connection: HttpURLConnection? = null
  private val context get() = requireNotNull(appContext.reactContext)
  private val apk get() = File(context.cacheDir, "sto-updates/update.apk")
  /**
   * Gives two lowercase hex digits per byte, so bytes 0x0A and 0xFF give "0aff", the lowercase
   * form that allowed requires for sha256.
   */
  private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
  /**
   * Hashes the file in 64 KiB chunks, so a large package is never held in memory at once.
   */
  private fun sha(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { input ->
      val buffer = ByteArray(65536)
      while (true) {
        val count = input.read(buffer)
        if (count < 0) break
        digest.update(buffer, 0, count)
      }
    }
    return hex(digest.digest())
  }

  /**
   * Checks only the payload against the installed app and never touches the file. version must be
   * three dot-separated numbers, apkUrl must be exactly the path built from the origin and that
   * version, bytes must be 1 to 250,000,000, and versionCode must be strictly above the installed
   * one, so equal or older builds are refused; any failure throws IllegalArgumentException.
   */
  private fun allowed(value: JSONObject) {
    val version = value.getString("version")
    require(Regex("\\d+\\.\\d+\\.\\d+").matches(version))
    // The QA build downloads from a local server, every other build from the release origin.
    val origin = if (context.packageName == "ru.brinorex.client.qa") "http://127.0.0.1:8769" else "https://updates.example"
    require(value.getString("apkUrl") == "$origin/downloads/sto-n1-$version.apk")
    require(Regex("[a-f0-9]{64}").matches(value.getString("sha256")))
    val bytes = value.getLong("bytes")
    require(bytes in 1..250000000)
    val current = context.packageManager.getPackageInfo(context.packageName, 0)
    val currentCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) current.longVersionCode else @Suppress("DEPRECATION") current.versionCode.toLong()
    require(value.getLong("versionCode") > currentCode)
  }

  /**
   * Repeats allowed, then checks the downloaded file's exact size and hash, and the package name,
   * version name and versionCode read from the archive itself.
   */
  private fun validate(value: JSONObject) {
    allowed(value)
    require(apk.length() == value.getLong("bytes") && sha(apk) == value.getString("sha256")) { "Файл обновления повреждён. Скачайте его ещё раз." }
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES
    val info = requireNotNull(context.packageManager.getPackageArchiveInfo(apk.path, flags))
    require(info.packageName == context.packageName && info.versionName == value.getString("version"))
    val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
    require(code == value.getLong("versionCode"))
    // The archive must be signed by exactly one certificate with the expected SHA-256 fingerprint.
    val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.signingInfo!!.apkContentsSigners else @Suppress("DEPRECATION") info.signatures!!
    require(signers.size == 1)
    require(hex(MessageDigest.getInstance("SHA-256").digest(signers[0].toByteArray())) == "288957e8f74743c844ee7b1dae0fcf4ac632250d96618bd636db9a8bdaf838e1")
  }

  override fun definition() = ModuleDefinition {
    Name("StoUpdater")

    Function("status") { mapOf("state" to state, "progress" to progress, "error" to error) }
    // Before Android O there is no per-app install-sources permission, so this is always true
    // there.
    Function("canInstall") { Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls() }
    // The download loop checks the flag before each read, and disconnecting makes a blocked read
    // throw, so either path ends in the catch.
    Function("cancel") {
      cancelled.set(true)
      connection?.disconnect()
    }

    AsyncFunction("download") { payload: String ->
      if (!working.compareAndSet(false, true)) return@AsyncFunction
      cancelled.set(false)
      state = "downloading"
      progress = 0
      error = ""
      prepared = null
      val partial = File(context.cacheDir, "sto-updates/update.part")
      try {
        val value = JSONObject(payload)
        allowed(value)
        partial.parentFile!!.mkdirs()
        partial.delete()
        apk.delete()
        // Needs the update size plus 20,000,000 bytes free, so an 80,000,000-byte update needs
        // more than 100,000,000 bytes free.
        require(partial.parentFile!!.usableSpace > value.getLong("bytes") + 20_000_000) { "Недостаточно памяти для обновления." }
        val opened = (URL(value.getString("apkUrl")).openConnection() as HttpURLConnection).also { connection = it }
        // Redirects are refused, so any response other than 200 from this exact URL fails.
        opened.instanceFollowRedirects = false
        opened.connectTimeout = 15000
        opened.readTimeout = 20000
        opened.setRequestProperty("Accept", "application/vnd.android.package-archive")
        opened.setRequestProperty("Cache-Control", "no-cache")
        require(opened.responseCode == 200) { "Не удалось скачать обновление. Попробуйте позже." }
        val expected = value.getLong("bytes")
        // -1 means the server sent no length; any other length must equal the expected size.
        require(opened.contentLengthLong == -1L || opened.contentLengthLong == expected)
        var received = 0L
        opened.inputStream.use { input ->
          partial.outputStream().use { output ->
            val buffer = ByteArray(65536)
            while (true) {
              if (cancelled.get()) throw IllegalStateException()
              val count = input.read(buffer)
              if (count < 0) break
              received += count
              // A server sending more bytes than expected fails the download here rather than
              // filling storage.
              require(received <= expected)
              output.write(buffer, 0, count)
              // Capped at 99 so 100 appears only after verification; 50,000 of 200,000 bytes gives
              // 25.
              progress = (received * 100L / expected).toInt().coerceAtMost(99)
            }
          }
        }
        // Only a complete, uncancelled file is renamed to update.apk, so apk never holds a partial
        // download.
        if (cancelled.get() || received != expected || !partial.renameTo(apk)) throw IllegalArgumentException()
        state = "verifying"
        validate(value)
        prepared = value
        progress = 100
        state = "ready"
      } catch (_: Exception) {
        partial.delete()
        apk.delete()
        // A cancel ends in idle with an empty error instead of an error state.
        state = if (cancelled.get()) "idle" else "error"
        error = if (cancelled.get()) "" else "Не удалось скачать или проверить обновление. Проверьте интернет и свободную память, затем повторите."
      } finally {
        connection?.disconnect()
        connection = null
        working.set(false)
      }
      Unit
    }

    // Runs validate again on the stored payload, hashing the cached APK anew; a missing payload or
    // any failed check deletes the APK and clears prepared.
    AsyncFunction("verifyPrepared") {
      try {
        validate(requireNotNull(prepared))
        true
      } catch (_: Exception) {
        apk.delete()
        prepared = null
        state = "error"
        error = "Файл обновления не прошёл проверку. Скачайте его ещё раз."
        false
      }
    }

    Function("permission") {
      val activity = requireNotNull(appContext.currentActivity)
      // Marking this state keeps install accepted after the user returns from the settings screen.
      state = "permission"
      activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")))
    }

    Function("install") {
      require(prepared != null && state in listOf("ready", "permission", "installer"))
      val activity = requireNotNull(appContext.currentActivity)
      // The installer receives a content URI with a read grant instead of a path into this app's
      // cache directory.
      val uri = FileProvider.getUriForFile(context, "${context.packageName}.updates", apk)
      val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      activity.startActivity(intent)
      // Leaving the state at installer lets install be called again if the installer is dismissed.
      state = "installer"
    }
  }
}
