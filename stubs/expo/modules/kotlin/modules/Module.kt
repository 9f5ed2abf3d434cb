// Stand-in for expo-modules-core's Module and its definition DSL: keeps each function's body
// under its name for the host to call; AsyncFunction bodies run off the caller's thread, one at a time
// in call order, as on the runtime's async function queue.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

abstract class Module {
  lateinit var appContext: AppContext
  abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String, val functions: Map<String, (List<Any?>) -> Any?>)

class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = mutableMapOf<String, (List<Any?>) -> Any?>()
  private val queue = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

  fun Name(name: String) { this.name = name }
  /**
   * Arguments passed by the caller are ignored here, whereas expo-modules-core checks their count
   * and throws on a mismatch.
   */
  fun <R> Function(name: String, body: () -> R) { functions[name] = { body() } }
  fun <R> AsyncFunction(name: String, body: () -> R) { functions[name] = { CompletableFuture.supplyAsync({ body() }, queue) } }
  fun <R> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (String) -> R) {
    functions[name] = { args -> CompletableFuture.supplyAsync({ body(args[0] as String) }, queue) }
  }
  fun build() = ModuleDefinitionData(name, functions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block).build()
