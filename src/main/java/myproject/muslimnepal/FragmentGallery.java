/*
 * Fetches a list of gallery image names from a server and shows them as an auto-advancing image
 * slider. Every onStart runs init, which creates a new Volley queue and a new URL map, finds the
 * slider and starts the fetch. The request listener parses the JSON into url_maps and then calls
 * startSlider, which adds one slide per map entry. The progress dialog in loading is shared
 * between the request callbacks and showResponse, and each of those paths dismisses it. onPause
 * and onStop remove every slide, and onStop also stops the queue, so the next start rebuilds
 * everything from an empty state.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGallery extends Fragment {



    /**
     * Endpoint called with POST. The reply is either the literal text "error" or a JSON object
     * holding a "record" array.
     */
    private  String getAllPics="http://photos.example/muslimnepal/gallery/getAllPic.php";
    private RequestQueue requestQueue;
    private Activity activity;
    private ProgressDialog loading;
    /**
     * Maps each record's index, as a string, to its full image URL. It is recreated in init, so a
     * restart begins with an empty map.
     */
    private HashMap<String, String> url_maps;
    /**
     * Scratch values overwritten on each pass of the loop in showResponse. Afterwards they hold
     * only the last record's values.
     */
    String tempUrl="",imageName="";
    ListView imagelist;

    private SliderLayout mDemoSlider;


    public FragmentGallery() {
        // Required empty public constructor
    }
    public static FragmentGallery newInstance() {
        FragmentGallery fragment = new FragmentGallery();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity=getActivity();
        // activity is stored here, before onStart runs, because init, the request callbacks and
        // startSlider all read it.
        return inflater.inflate(R.layout.frag_gallery, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen repeats the whole fetch and rebuilds
        // the slides.
        init();

    }

    private void init() {
        url_maps = new HashMap<String, String>();
        requestQueue= Volley.newRequestQueue(activity.getApplicationContext());

        // The lookup goes through the activity's view tree, so it only finds the slider once this
        // fragment's view is attached, which is the case by onStart.
        mDemoSlider=(SliderLayout)activity.findViewById(R.id.slider);
        mDemoSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        showPicsNames();
    }



    /**
     * The dialog cannot be cancelled by the user, so every path that ends the request must dismiss
     * it.
     */
    private void showPicsNames() {

        // The two false arguments make the dialog determinate-free and not cancelable, so it stays
        // up until code dismisses it.
        loading= ProgressDialog.show(activity,"Please wait...","Retreving Images...",false,false);

        // fetch the list of image names from the server
        StringRequest getImageRequest=new StringRequest(Request.Method.POST, getAllPics, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Only the exact text "error" counts as a server failure. Any other body goes to
                // showResponse, whose JSON parse catches malformed replies.
                if(response.equals("error")){
                    loading.dismiss();
                    Toast.makeText(activity,"Something went wrong",Toast.LENGTH_SHORT).show();
                }else {
                    showResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();

                Toast.makeText(activity,"Error! Request TimeOut. Please Try again",Toast.LENGTH_SHORT).show();


            }
        });


        // This gives one attempt with a 10000 ms timeout and zero retries. On timeout Volley calls
        // the error listener above.
        getImageRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(getImageRequest);
    }


    public void showResponse(String response) {

        try {

            JSONObject obj = new JSONObject(response);
            JSONArray result = obj.getJSONArray("record");


            for(int i=0;i<result.length();i++){

                JSONObject user_data=result.getJSONObject(i);

                imageName=user_data.getString("name");


                // The loop index becomes the map key. For example, the third record (i=2) with
                // name "a.jpg" is stored under "2", with "a.jpg" appended to the gallery image
                // path.
                tempUrl = String.valueOf(i);
                url_maps.put(tempUrl, "http://photos.example/muslimnepal/gallery/img/"+imageName);



            }


            loading.dismiss();

            // Runs only after the whole array has parsed. A JSONException on any record skips the
            // slider entirely.
            startSlider();
        }
        catch (JSONException e) {
            loading.dismiss();
            Toast.makeText(activity,"JSON EXCEPTION: "+e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    private void startSlider()
    {


        // HashMap iteration order is unspecified, so slides follow key order in the map rather
        // than the order of the server's records.
        for (String name : url_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(activity);
            textSliderView

                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide carries its map key under "sliderNumber" in its bundle.
            textSliderView.getBundle()
                    .putString("sliderNumber", name);

            mDemoSlider.addSlider(textSliderView);
        }

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.colorPrimaryDark),Color.GRAY);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide is shown for 4000 ms before the slider advances.
        mDemoSlider.setDuration(4000);

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the slides here keeps the next start's startSlider from adding a second copy of
        // each image.
        mDemoSlider.removeAllSliders();
    }






    @Override
    public void onStop() {

        super.onStop();
        mDemoSlider.removeAllSliders();
        // The stopped queue is not reused. init creates a new one on the next start.
        requestQueue.stop();
    }
}
