/*
 * Shows one album's images in a four-column grid and opens a swipeable pager at the tapped image.
 * The album arrives as a Parcelable under BUNDLE_GALLERY in the fragment arguments and is read in
 * onCreate. It must be present before onCreateView, which passes its image list to the adapter.
 * Tapping an image sends the whole image list and the tapped position to the image pager fragment.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.Fragments;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.Convert;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class GalleryDetailFragment extends FragmentExt3 implements View.OnClickListener {

    private final static String TAG = GalleryDetailFragment.class.getSimpleName();

    public final static String BUNDLE_GALLERY = "gallery";

    private RecyclerView recyclerView;
    private GalleryDetailAdapter adapter;

    private GalleryAlbum gallery;

    public static GalleryDetailFragment newInstance(Bundle args) {
        GalleryDetailFragment fragment = new GalleryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without this argument gallery stays null, and onCreateView throws when it reads
            // image_array.
            gallery = args.getParcelable(BUNDLE_GALLERY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gallery_detail, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.gallery_recycler);
        // Four columns. The decorator below is given the same span count of 4, so the two numbers
        // must change together.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new OffsetItemDecorator(
                        DimensionUtils.convertDpToPx(8, getContext()), OffsetItemDecorator.PADDING_ALL,4,
                        true, true,
                        true, true));

        adapter = new GalleryDetailAdapter(gallery.image_array, getApi(getContext()), this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).updateUI(Fragments.FRAGMENT_IMAGE_GALLERY_DETAIL);
    }

    @Override
    public void onClick(View v) {
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        // Adapter position of the tapped cell, clamped to 0 by getGalleryImageItem when negative.
        GalleryImage item = adapter.getGalleryImageItem(itemPosition);
        if (item != null) {
            Log.d(TAG, "Clicked on an image [" + item.caption + "]");

            Bundle bundle = new Bundle();
            // The pager gets every image in the album, not just the tapped one, plus the starting
            // index, so the user can swipe from the tapped image to the others.
            bundle.putParcelableArray("bundle_images", Convert.toArrayExtGalleryImage(gallery.image_array));
            bundle.putInt("bundle_image_position", recyclerView.getChildAdapterPosition(v));
            showFragment(Fragments.FRAGMENT_IMAGE_DETAIL_PAGER, false, bundle, false);
        }
    }
}
