// Example host: does the Expo runtime's part for the modules that expo-module.config.json names,
// with Robolectric as the Android host, and runs the calls given on the command line in order.
package ru.brinorex.updater

import android.app.Activity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import java.io.File
import java.util.concurrent.CompletableFuture
import kotlin.system.exitProcess
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
  @Test fun run() {
    val app = RuntimeEnvironment.getApplication()
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val names = JSONObject(File("expo-module.config.json").readText()).getJSONObject("android").getJSONArray("modules")
    val fns = (0 until names.length()).flatMap { i ->
      val module = Class.forName(names.getString(i)).getDeclaredConstructor().newInstance() as Module
      module.appContext = AppContext(app, activity)
      module.definition().functions.entries
    }.associate { it.key to it.value }
    val calls = System.getProperty("calls").split("\u0000").filter { it.isNotEmpty() }
    val running = mutableListOf<CompletableFuture<*>>()
    var i = 0
    while (i < calls.size) {
      val name = calls[i++]
      val args = if (i < calls.size && calls[i] !in fns) listOf(calls[i++]) else emptyList()
      try {
        when (val result = fns.getValue(name)(args)) {
          is CompletableFuture<*> -> running += result.whenComplete { v, e -> println("$name: ${e?.cause ?: v}") }
          else -> println("$name: $result")
        }
      } catch (e: Exception) {
        // An unknown function name also lands here, because getValue throws
        // NoSuchElementException.
        println("$name refused: $e")
      }
      // Every activity the call started is drained and printed, so one call that opens several
      // screens shows them all.
      generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("started: ${it.action} ${it.data} ${it.type ?: ""} flags=${it.flags}") }
      // The user's choice on the install-permission screen.
      if (name == "permission" && System.getProperty("allow") == "true") shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
      // Gives the single async queue a moment to start the call before the next one is sent.
      Thread.sleep(100)
    }
    // Waits for every pending future; their failures were already printed by whenComplete, so
    // runCatching drops them here.
    running.forEach { runCatching { it.join() } }
  }
}

fun main(args: Array<String>) {
  // Makes Robolectric use the plain android-all jars instead of the instrumented ones.
  System.setProperty("robolectric.usePreinstrumentedJars", "false")
  // Hands the arguments to the JUnit-run test through a system property, since JUnitCore starts
  // the test class with no arguments of its own.
  System.setProperty("calls", args.joinToString("\u0000"))
  val result = JUnitCore.runClasses(ExampleHost::class.java)
  result.failures.forEach { println(it.trace) }
  // The exit code is 1 when any test failure was reported, and 0 otherwise.
  exitProcess(if (result.wasSuccessful()) 0 else 1)
}
