// Stand-in for com.geronimostudios.coffeescene (not served by the registry): declares which views make up each scene.
package com.geronimostudios.coffeescene

import androidx.fragment.app.Fragment

class SceneCreator private constructor(internal val owner: Fragment) {
    internal val scenes = LinkedHashMap<Int, MutableList<Int>>()
    internal var firstScene: Int? = null

    fun add(sceneId: Int, viewId: Int) = apply { scenes.getOrPut(sceneId) { mutableListOf() }.add(viewId) }

    fun first(sceneId: Int) = apply { firstScene = sceneId }

    companion object {
        fun with(owner: Fragment) = SceneCreator(owner)
    }
}
