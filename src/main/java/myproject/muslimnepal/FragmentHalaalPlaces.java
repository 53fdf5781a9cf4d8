/*
 * Lists restaurants and cafes near the location stored by MainActivity. Each start runs three
 * steps in order. init creates fresh lists, the queue, the dialog and the list view reference.
 * setHalaalPlacesURL builds the place-search query into halaalPlaceURL. getHalaalPlaces shows the
 * dialog and queues a GET for that URL. A successful reply reaches getHalalNames, which pairs each
 * result's name with its vicinity, wraps each pair in a MosqueNames object and sets a new
 * HalaalPlacesAdapter on the list. The first step must come first because it creates the queue and
 * dialog that the third step uses, and the URL must be set before the request reads it.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHalaalPlaces extends Fragment {

        private ListView halaalplace_list;
        private Activity activity;
        /**
         * Filled by setHalaalPlacesURL and read once by getHalaalPlaces on the same start.
         */
        String halaalPlaceURL;
        private ProgressDialog mDialog;
        private RequestQueue requestQueueHalaal;
        /**
         * Kept parallel to halaalAddressList: both get one entry per result at the same index.
         */
        private ArrayList<String> halaalNameList;
        private ArrayList<String> halaalAddressList;
        private HalaalPlacesAdapter adapter_halal;
        private ArrayList<MosqueNames> halaalNamesArrayList;

    public FragmentHalaalPlaces() {
        // Required empty public constructor
    }
    public static FragmentHalaalPlaces newInstance() {
        FragmentHalaalPlaces fragment = new FragmentHalaalPlaces();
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

        // activity is captured before onStart, where init and the URL builder depend on it.
        return inflater.inflate(R.layout.frag_halaal, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
        setHalaalPlacesURL();
        getHalaalPlaces();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops dispatching on the queue created by this start's init. The next start builds a new
        // one.
        requestQueueHalaal.stop();
    }
    private void init()
    {
        halaalNameList=new ArrayList<>();
        halaalAddressList=new ArrayList<>();
        halaalNamesArrayList=new ArrayList<>();
        requestQueueHalaal= Volley.newRequestQueue(activity.getApplicationContext());
        mDialog=new ProgressDialog(activity);
        // Found through the activity's view tree, which includes this fragment's inflated layout
        // once the fragment has started.
        halaalplace_list=(ListView)activity.findViewById(R.id.halalPlacelist);

    }
    private void setHalaalPlacesURL()
    {

        // The cast requires the hosting activity to be MainActivity. Double.parseDouble throws if
        // either stored value is null or not numeric.
        String finalLatitude = ((MainActivity)getActivity()).getStoredLatitude();
        String finalLongitude= ((MainActivity)getActivity()).getStoredLongitude();

        // The pipe joins two place types. URL encoding turns it into "restaurant%7Ccafe".
        String types="restaurant|cafe";
        StringBuilder urlString = new StringBuilder(
                "https://maps.googleapis.com/maps/api/place/search/json?");

        urlString.append("&location=");
        // Parsing and re-printing normalises the number, for example "27" becomes "27.0".
        urlString.append(Double.toString(Double.parseDouble(finalLatitude)))
                .append(",")
                .append(Double.toString(Double.parseDouble(finalLongitude)));
        // The radius is in meters, so this searches within 50 km, ten times the mosque search's
        // 5000.
        urlString.append("&radius=50000");

        try {
            urlString.append("&types=" + URLEncoder.encode(types, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&sensor=false&key=YOUR_API_KEY");
        // log the URL without the API key
        Log.e("MAIN_URL", "" + urlString.substring(0, urlString.indexOf("&key=")));

        halaalPlaceURL = urlString.toString();
    }
    private void getHalaalPlaces()
    {
        // A final local copy is captured because the anonymous Runnable and listener can only read
        // final locals.
        final String url_places=halaalPlaceURL;


        mDialog.setMessage("Please Waiting.....");
        // This only blocks touches outside the dialog. setCancelable is not called, so the back
        // key can still close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();


        // The thread only builds and enqueues the request. Volley performs the network work on its
        // own threads and delivers both listeners on the main thread, so the UI updates inside
        // them are allowed.
        new Thread(new Runnable() {
            public void run() {
                StringRequest getPlacesRequest=new StringRequest(Request.Method.GET, url_places, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // The null check comes after equals, so it can never prevent a
                        // NullPointerException. On this path the dialog stays open.
                        if(response.equals("error")||response==null){
                            Log.e("MAIN","Error");
                        }else {

                            getHalalNames(response);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        Toast.makeText(activity,"Error! Request TimeOut. Please Try again",Toast.LENGTH_SHORT).show();
                    }
                });


                // One attempt with a 10000 ms timeout and no retries before onErrorResponse runs.
                getPlacesRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueueHalaal.add(getPlacesRequest);
            }
        }).start();


    }
    /**
     * Reads "name" and "vicinity" from each entry of "results". If any entry lacks either field,
     * the JSONException skips the adapter and the dialog is dismissed.
     */
    private void getHalalNames(String res)
    {
        try {
            JSONObject obj = new JSONObject(res);
            // A reply without a "results" array throws here and ends in the catch, which leaves
            // the list empty.
            JSONArray result = obj.getJSONArray("results");

            String name, vicinity;
            for (int i = 0; i < result.length(); i++) {
                JSONObject userdata = result.getJSONObject(i);
                name = userdata.getString("name");
                vicinity = userdata.getString("vicinity");
                halaalNameList.add(name);
                halaalAddressList.add(vicinity);

            }

            //for adding in arrayList object

            for (int i = 0; i < halaalNameList.size(); i++) {
                MosqueNames mosqueObj = new MosqueNames();
                mosqueObj.setNameOfMosque(halaalNameList.get(i));
                mosqueObj.setAddress(halaalAddressList.get(i));
                halaalNamesArrayList.add(mosqueObj);
            }

            // A new adapter is built for each successful reply. For example, three results produce
            // three MosqueNames rows.
            adapter_halal = new HalaalPlacesAdapter(activity, halaalNamesArrayList);
            halaalplace_list.setAdapter(adapter_halal);
            mDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            mDialog.dismiss();
        }
    }

}
