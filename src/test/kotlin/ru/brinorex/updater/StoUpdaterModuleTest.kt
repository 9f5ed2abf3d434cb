/*
 * Tests StoUpdaterModule under Robolectric by calling the functions of its definition by name. A
 * local HttpServer on port 8769 serves a 200,000-byte body. Its handler writes half the body, may
 * wait on a latch, then writes the rest, so a test can catch a download midway. The fields code,
 * sent, hold and hits are shared between the test thread and the handler: the first three shape
 * the response and hits counts the requests. assertState checks the reported state and error, and
 * that the sto-updates cache folder was left empty.
 */
package ru.brinorex.updater

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import com.sun.net.httpserver.HttpServer
import expo.modules.kotlin.AppContext
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoUpdaterModuleTest {
  /**
   * This is the error text that status is expected to report after any refused or failed download.
   */
  private val failed = "Не удалось скачать или проверить обновление. Проверьте интернет и свободную память, затем повторите."
  private val url = "http://127.0.0.1:8769/downloads/sto-n1-1.0.1.apk"
  private val app by lazy { RuntimeEnvironment.getApplication() }
  private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
  private val fns by lazy { StoUpdaterModule().apply { appContext = AppContext(app, activity) }.definition().functions }
  /**
   * This is the folder the module is expected to download into. Its path is re-read on each use.
   */
  private val dir get() = File(app.cacheDir, "sto-updates")
  private lateinit var server: HttpServer
  /**
   * toByte wraps, so the bytes repeat 0..255; for example, index 256 gives 0 and index 300 gives
   * 44.
   */
  private val body = ByteArray(200_000) { it.toByte() }
  private var code = 200
  /**
   * When sent is not the same array as body, the handler sends length 0, which HttpServer treats
   * as chunked. The client then cannot know the size in advance.
   */
  private var sent = body
  private var hold: CountDownLatch? = null
  private var hits = 0

  @Before fun start() {
    server = HttpServer.create(InetSocketAddress("127.0.0.1", 8769), 0)
    server.createContext("/downloads/sto-n1-1.0.1.apk") { ex ->
      hits++
      ex.responseHeaders.add("Connection", "close") // as python's http.server: no keep-alive
      // This is an identity check, so a copy with equal content would still count as different.
      ex.sendResponseHeaders(code, if (sent === body) body.size.toLong() else 0)
      ex.responseBody.use {
        it.write(sent, 0, sent.size / 2)
        it.flush()
        // With no latch the second half follows at once; with one, the handler waits up to 10 s
        // for countDown.
        hold?.await(10, TimeUnit.SECONDS)
        it.write(sent, sent.size / 2, sent.size - sent.size / 2)
      }
    }
    server.start()
  }

  @After fun stop() = server.stop(0)

  /**
   * Arguments are passed as a list, the same shape the definition's functions take.
   */
  private fun call(name: String, vararg args: Any?) = fns.getValue(name)(args.toList())
  private fun status() = call("status") as Map<*, *>
  private fun hex(b: ByteArray) = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }
  private fun payload(vararg o: Pair<String, Any>) =
    JSONObject(mapOf("version" to "1.0.1", "apkUrl" to url, "sha256" to hex(body), "bytes" to body.size, "versionCode" to 2) + o).toString()
  /**
   * Blocks until the queued download has finished or failed.
   */
  private fun download(json: String = payload()) = (call("download", json) as Future<*>).get()

  private fun assertState(state: String, error: String) {
    assertEquals(listOf(state, error), listOf(status()["state"], status()["error"]))
    // list() gives null when the folder does not exist, and orEmpty treats that as empty.
    assertEquals(emptyList<String>(), dir.list()?.toList().orEmpty())
  }

  @Test fun newModuleIsIdle() = assertEquals(mapOf("state" to "idle", "progress" to 0, "error" to ""), status())

  @Test fun canInstallFollowsPackageManager() {
    assertEquals(false, call("canInstall"))
    shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    assertEquals(true, call("canInstall"))
  }

  @Test fun downloadFetchesWholeFileThenRefusesUnreadableArchive() {
    download()
    assertEquals(1, hits)
    // The test expects progress to stop at 99 when the whole file arrived but the archive could
    // not be read.
    assertEquals(99, status()["progress"])
    assertState("error", failed)
  }

  @Test fun downloadRefusesSignerOtherThanRelease() {
    val info = PackageInfo().apply {
      packageName = app.packageName
      versionName = "1.0.1"
      longVersionCode = 2
      signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(ByteArray(32) { 7 }))) }
    }
    // Registers package info for the path the module is expected to save to. The archive then
    // parses, but its signer is 32 bytes of 7.
    shadowOf(app.packageManager).setPackageArchiveInfo(File(dir, "update.apk").path, info)
    download()
    assertState("error", failed)
  }

  @Test fun downloadRefusals() {
    // Each payload differs from a valid one in a single field, and each must be refused before any
    // request, as hits 0 below confirms.
    for (json in listOf(
      payload("apkUrl" to "https://updates.example/downloads/sto-n1-1.0.1.apk"),
      payload("apkUrl" to "http://127.0.0.1:8769/downloads/sto-n1-1.0.2.apk"),
      payload("version" to "1.0"),
      payload("sha256" to hex(body).uppercase()),
      payload("bytes" to 0), payload("bytes" to 250_000_001),
      payload("versionCode" to 1))) {
      download(json)
      assertState("error", failed)
    }
    assertEquals(0, hits)
    // The 404 costs one request, the extra-byte body a second and the hash mismatch a third, which
    // gives 3 hits.
    code = 404
    download()
    code = 200
    sent = body + 1
    download()
    assertState("error", failed)
    sent = body
    download(payload("sha256" to hex(body + 1)))
    assertState("error", failed)
    assertEquals(3, hits)
  }

  @Test fun cancelStopsRunningDownload() {
    hold = CountDownLatch(1)
    val job = call("download", payload()) as Future<*>
    // Polls until the first half has arrived (progress above 0) or the download has already
    // failed.
    while (status()["progress"] == 0 && status()["state"] != "error") Thread.sleep(10)
    call("cancel")
    job.get()
    // The job has already ended. Releasing the latch lets the handler finish, so that stop() in
    // @After does not meet a blocked exchange.
    hold!!.countDown()
    assertState("idle", "")
  }

  @Test fun verifyPreparedWithoutUpdateFails() {
    // With no prepared file, the check returns false instead of throwing.
    assertEquals(false, (call("verifyPrepared") as Future<*>).get())
    assertEquals(mapOf("state" to "error", "progress" to 0, "error" to "Файл обновления не прошёл проверку. Скачайте его ещё раз."), status())
  }

  @Test fun permissionOpensInstallSettings() {
    call("permission")
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.action)
    assertEquals("package:ru.brinorex.client.qa", intent.dataString)
    assertEquals("permission", status()["state"])
  }

  @Test fun installNeedsPreparedUpdate() {
    // install must throw before starting any activity.
    assertThrows(IllegalArgumentException::class.java) { call("install") }
    assertNull(shadowOf(activity).nextStartedActivity)
  }
}
