/*
 * Callback a host activity implements to open a tapped gallery album.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

public interface GalleryAlbumOnClickListener {
    void onGalleryAlbumClicked(GalleryAlbum gallery);
}
