// Stand-in for com.geronimostudios.coffeescene (not served by the registry): shows one scene's views and hides the others'.
package com.geronimostudios.coffeescene

import android.view.View

object SceneManager {
    private val scenesByOwner = HashMap<Any, Map<Int, List<View>>>()

    /** Resolves the scenes' views in the owner's view and shows the first scene. */
    fun create(creator: SceneCreator) {
        val root = creator.owner.requireView()
        scenesByOwner[creator.owner] = creator.scenes.mapValues { (_, ids) -> ids.mapNotNull { root.findViewById<View>(it) } }
        creator.firstScene?.let { scene(creator.owner, it) }
    }

    fun scene(owner: Any, sceneId: Int) {
        val scenes = scenesByOwner[owner] ?: return
        scenes.forEach { (id, views) -> if (id != sceneId) views.forEach { it.visibility = View.GONE } }
        scenes[sceneId]?.forEach { it.visibility = View.VISIBLE }
    }

    fun release(owner: Any) {
        scenesByOwner.remove(owner)
    }
}
