/*
 * Shows one asset image in a full-size ImageView, decoding it on a background AsyncTask. The image
 * path and animation id live in the fragment's arguments Bundle, so setters may run before
 * attachment. Loading starts from onCreateView or setImage, whichever finds both an activity and
 * the view present. The view stays invisible until decoding ends, then gets the drawable, an
 * optional animation and is shown; destroying the view cancels the task.
 */
package ru.rennetia.beethclaro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class PageFragment extends Fragment {
    public static final String ARGUMENT_IMAGE = "image";
    public static final String ARGUMENT_ANIMATION_ID = "animationId";

    private ImageView mImage;
    private ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImage = new ImageView(getActivity());
        mImage.setVisibility(View.INVISIBLE);

        loadImage();

        return mImage;
    }

    @Override
    public void onDestroyView() {
        // Interrupting cancel keeps onPostExecute from touching a view that is gone.
        mImageLoader.cancel(true);

        super.onDestroyView();
    }

    public void setImage(String image) {
        Bundle args = getArguments();
        // getArguments is null before the first setter, so a new Bundle is made; otherwise the
        // existing one keeps the other key.
        if(args == null) args = new Bundle();
        args.putString(ARGUMENT_IMAGE, image);

        setArguments(args);

        loadImage();
    }

    public void setShowAnimation(int animationId) {
        Bundle args = getArguments();
        if(args == null) args = new Bundle();
        args.putInt(ARGUMENT_ANIMATION_ID, animationId);

        setArguments(args);
    }

    // Starts loading only once the fragment is attached and its view exists
    private void loadImage() {
        Bundle args = getArguments();
        Context context = getActivity();

        if(args != null && context != null && mImage != null) {
            String image = args.getString(ARGUMENT_IMAGE);
            // A missing animation id reads as 0, which onPostExecute treats as no animation.
            int animationId = args.getInt(ARGUMENT_ANIMATION_ID, 0);

            if(image != null) {
                mImageLoader = new ImageLoader(getActivity(), mImage);
                mImageLoader.setShowAnimation(animationId);
                mImageLoader.execute(image);
            }
        }
    }

    private static class ImageLoader extends AsyncTask<String, Void, Drawable> {
        private ImageView mImage;
        private Context mContext;
        private int mShowAnimation = 0;

        public ImageLoader(Context context, ImageView image) {
            // Holds the application context rather than the activity, falling back to the given
            // context if it is null.
            mContext = context.getApplicationContext();
            if(mContext == null) mContext = context;

            mImage = image;
        }

        @Override
        protected void onPreExecute() {
            mImage.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable drawable = null;
            InputStream inputStream = null;
            try {
                inputStream = mContext.getAssets().open(params[0]);
            } catch (IOException e) {
                e.printStackTrace();

                // Marking the task cancelled makes AsyncTask skip onPostExecute, so the view stays
                // invisible when the asset cannot be opened.
                cancel(false);

                return null;
            }

            if(inputStream != null) {
                // createFromStream may return null for undecodable data; that null is still passed
                // on and shown as an empty image.
                drawable = Drawable.createFromStream(inputStream, null);
            } else {
                return null;
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            mImage.setImageDrawable(result);

            // Animation id 0 means none; any other value must be an animation resource.
            if(mShowAnimation != 0) {
                Animation animation = AnimationUtils.loadAnimation(mContext, mShowAnimation);
                mImage.startAnimation(animation);
            }

            mImage.setVisibility(View.VISIBLE);
        }

        public void setShowAnimation(int animationId) {
            mShowAnimation = animationId;
        }
    }
}
