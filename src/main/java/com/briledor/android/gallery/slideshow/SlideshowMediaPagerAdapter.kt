package com.briledor.android.gallery.slideshow

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.briledor.android.gallery.model.Media

/** L'adapteur du ViewPager qui affiche la liste des médias pour un diaporama */
class SlideshowMediaPagerAdapter(
  val slideshowMediaViewListener: SlideshowMediaView.Listener? = null
) : PagerAdapter() {

  /** La liste des médias à afficher dans le diaporama */
  private val medias = mutableListOf<Media>()

  /** La liste des [View] avec leur index comme clé pour un accès rapide */
  private val itemsView = hashMapOf<Int, SlideshowMediaView?>()

  /** Met à jour la liste des médias */
  fun update(medias: List<Media>) {
    // The whole list is replaced, never merged, so stale entries cannot remain.
    this.medias.clear()
    this.medias.addAll(medias)
    notifyDataSetChanged()
  }

  /** Récupère la [View] de l'index et le joue si l'affichage est une vidéo */
  fun playMedia(position: Int) {
    // Only pages the ViewPager has instantiated have a view. For any other position this does
    // nothing.
    itemsView[position]?.play()
  }

  override fun instantiateItem(collection: ViewGroup, position: Int): Any {
    val ctx = collection.context
    val view =
      SlideshowMediaView(ctx).apply {
        listener = slideshowMediaViewListener
        update(medias[position])
      }
    // Views are keyed by position. destroyItem sets the entry to null instead of removing it, so
    // lookups on destroyed pages return null.
    itemsView[position] = view
    collection.addView(view)
    return view
  }

  override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
    collection.removeView(view as View?)
    itemsView[position] = null
  }

  override fun getCount(): Int {
    return medias.size
  }

  /** Récupère le [Media] situé à la position [position] */
  fun getItem(position: Int): Media = medias[position]

  /** Récupère la [View] située à la position [position] */
  fun getPositionView(position: Int): SlideshowMediaView? = itemsView[position]

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    // The view itself is returned as the page key.
    return view === obj
  }
}
