/*
 * Shows one image of a news story as a page inside a pager, taking the parcelable image from the
 * fragment arguments in onCreate. onCreateView inflates the page and shows a video marker only
 * when the image carries a non-empty video link. Tapping the marker builds a one-off Video from
 * the image and video link and hands it to the hosting MainActivity. onResume resolves the image
 * path through the application's API and loads the picture into the page, so the load runs again
 * on every resume.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Logger;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.MSAApi;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Video;

public class NewImageFragment extends Fragment {
    /**
     * Bundle key that newInstance callers use for the parcelable NewsImage that onCreate reads
     * back.
     */
    public static final String ARG_IMAGE = "image";

    private String mParam1;
    private String mParam2;

    /**
     * Stays null when the fragment was created without arguments.
     */
    private NewsImage mImage;

    private View mRootView;

    public static NewImageFragment newInstance(Bundle args) {
        NewImageFragment fragment = new NewImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImage = getArguments().getParcelable(ARG_IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_new_image, container, false);
        // Kept because onResume gets no view parameter and must find the image view from this
        // root.
        mRootView = v;
        View iv = v.findViewById(R.id.is_video);
        // GONE rather than INVISIBLE, so the marker takes no layout space when the image has no
        // video.
        if (mImage != null && !TextUtils.isEmpty(mImage.video))
            iv.setVisibility(View.VISIBLE);
        else
            iv.setVisibility(View.GONE);
        // Attached even when the marker is hidden; a GONE view receives no taps, so the handler
        // only runs for images with a video.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();

                // Only a MainActivity host can play the video; with any other host the tap does
                // nothing.
                if (activity instanceof MainActivity) {
                    List<Video> menu = new ArrayList<Video>();
                    Video vi = new Video();
                    vi.video_id = 900L;
                    // The image itself doubles as the video thumbnail.
                    vi.thumbnail = mImage.image;
                    vi.link = mImage.video;
                    ((MainActivity)activity).onVideoClicked(vi, menu, null, false);
                }
            }
        });
        Logger.logInfo("Image Create: ");
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo("Image Resume: ");
        // The lookup returns null if the layout has no such view, and then nothing is loaded.
        ImageView iv = (ImageView)mRootView.findViewById(R.id.img);
        if (iv != null) {
            String url = this.getApi(this.getActivity()).getResourceUrl(mImage.image);
            Logger.logInfo("Image: " + url);
            Glide.with(getActivity()).load(url).into(iv);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The context argument is ignored; the API comes from the attached activity's application,
     * which must be an AppDefinition or the cast throws.
     */
    public MSAApi getApi(Context context) {
        return ((AppDefinition) getActivity().getApplication())
                .getApi();
    }
}
