// Stand-in for the Flutter engine's view callback of this name, which no registry serves here.
package io.flutter.view

interface f0_2 {
    fun J()

    fun m()
}
