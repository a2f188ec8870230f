/*
 * Displays one GalleryImage. Its image field is turned into a full URL through
 * getApi(...).getResourceUrl and loaded by Glide into the image view, and its caption is set as
 * text. The image is read from the arguments Bundle under the "image" key in onCreate, which runs
 * before onCreateView uses it.
 */
package uk.co.syrodex.myschoolapp.app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.GalleryImage;

/**
 * One gallery image full size with its caption; a page of GalleryDetailPagerFragment.
 */
public class GalleryImageDetailFragment extends FragmentExt3 {

    private static final String ARG_IMAGE = "image";

    private GalleryImage image;

    public static GalleryImageDetailFragment newInstance(Bundle args) {
        GalleryImageDetailFragment fragment = new GalleryImageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments are given, image stays null and onCreateView throws on image.image,
            // so callers must always pass the image.
            image = getArguments().getParcelable(ARG_IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_image_detail, container, false);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops when the
        // fragment goes away.
        Glide.with(this)
                .load(getApi(getContext()).getResourceUrl(image.image))
                .into((ImageView) view.findViewById(R.id.gallery_image_detail_image));
        ((TextView) view.findViewById(R.id.gallery_image_detail_caption)).setText(image.caption);
        return view;
    }
}
