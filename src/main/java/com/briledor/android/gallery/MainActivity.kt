package com.briledor.android.gallery

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.briledor.android.gallery.databinding.GalleryAppActivityMainBinding

/** The launcher activity: hosts the navigation graph, which starts on the media list. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(GalleryAppActivityMainBinding.inflate(layoutInflater).root)
    }
}
