// Runs two parts of the library that need no Android runtime, from the versions given as arguments.
package example

import app.installer.TaggedHolder
import app.velraren.SuspendTaskCoroutine
import exec.TaskOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import store.DataSnapshot

fun main(args: Array<String>) = runBlocking {
    val versions = args.map { it.toInt() }.ifEmpty { listOf(3, 2) }
    val holder = TaggedHolder(12)
    versions.forEachIndexed { i, version ->
        holder.updateStateIfBetterMatch(DataSnapshot("snapshot ${i + 1} (version $version)", version))
    }
    println("kept after versions $versions: ${(holder.getCurrentState() as DataSnapshot).value}")
    val task = SuspendTaskCoroutine(TaskOwner(this, Dispatchers.Default), { versions.sum() }, 1000)
    println("kind 2 returns the block's sum of the versions: ${task.invoke(this)}")
}
