/*
 * Collection-style and default-value extensions for java.util.Optional; each checks isPresent and
 * returns the wrapped value or an empty or default result.
 */
package app.optional

import java.util.Optional

fun <T> Optional<out T>.asSequence(): Sequence<T> {
  return if (isPresent) sequenceOf(get()) else emptySequence()
}

fun <R, T> Optional<T>.getOrDefault(defaultValue: R): R where T : R {
  return if (isPresent) get() else defaultValue
}

/**
 * Being inline, defaultValue runs only when the Optional is empty.
 */
inline fun <R, T> Optional<T>.getOrElse(defaultValue: () -> R): R where T : R {
  return if (isPresent) get() else defaultValue()
}

fun <T> Optional<T>.getOrNull(): T? {
  return orElse(null)
}

/**
 * Adds at most one element and returns the same destination.
 */
fun <T : Any, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C {
  if (isPresent)
    destination.add(get())
  return destination
}

fun <T> Optional<out T>.toList(): List<T> {
  return if (isPresent) listOf(get()) else emptyList()
}

fun <T> Optional<out T>.toSet(): Set<T> {
  return if (isPresent) setOf(get()) else emptySet()
}
