/*
 * Offers six greeting-card thumbnails and reports the tapped one. onAttach keeps the host activity
 * as the CardChangeListener, and onCreateView inflates the layout and keeps the activity. onStart
 * then fills each thumbnail view with a downsampled bitmap and wires a tap to send that card's
 * name to the listener. CARD_VIEWS and CARD_DRAWABLES are parallel: index i pairs a view with its
 * image. decodeSampledBitmapFromResource is static and HLVAdapter also uses it for its thumbnails.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The card option of the greeting card: a row of card thumbnails; a tap sends the card's name.
 */
public class FragmentCardImages extends Fragment {

    /**
     * Must match CARD_DRAWABLES in length and order; the name sent for index i is "card" + (i +
     * 2).
     */
    private static final int[] CARD_VIEWS = {R.id.card_image2, R.id.card_image3, R.id.card_image4, R.id.card_image5, R.id.card_image6, R.id.card_image7};
    private static final int[] CARD_DRAWABLES = {R.drawable.card2, R.drawable.card3, R.drawable.card4, R.drawable.card5, R.drawable.card6, R.drawable.card7};
    private Activity activity;
    CardChangeListener activityCallback;

    public interface CardChangeListener {
        public void onCardChange(String cardName);
    }

    public static FragmentCardImages newInstance()
    {
        FragmentCardImages fragment = new FragmentCardImages();
        return fragment;
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // onStart finds the thumbnails through this activity, so they must be in the activity's
        // view hierarchy by then.
        activity=getActivity();
        return inflater.inflate(R.layout.frag_card_images, container, false);
    }

    public void onStart() {
        super.onStart();
        for (int i = 0; i < CARD_VIEWS.length; i++) {
            // Index 0 gives "card2", matching R.drawable.card2. It is final so the click listener
            // can capture it.
            final String cardName = "card" + (i + 2);
            ImageView card = (ImageView) activity.findViewById(CARD_VIEWS[i]);
            // 100 by 100 is the smallest size the decoded image may shrink to, not its final size.
            card.setImageBitmap(decodeSampledBitmapFromResource(getResources(), CARD_DRAWABLES[i], 100, 100));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityCallback.onCardChange(cardName);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CardChangeListener. If it doesn't, the cast fails and is
        // rethrown with a message naming the activity.
        try {
            activityCallback = (CardChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement CardChangeListener");
        }
    }

    /**
     * Decodes the resource scaled down by the largest power of two that still leaves it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int inSampleSize = 1;
        // Doubles the factor while one more halving still leaves both sides at or above the
        // request: 1000x800 against 100x100 goes 2 (500x400), 4 (250x200), 8 (125x100), then stops
        // because 16 gives 62x50. An image smaller than the request keeps factor 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at the chosen factor.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
