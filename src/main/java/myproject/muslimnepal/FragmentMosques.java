/*
 * Lists mosques near the location stored by MainActivity. Every onStart runs init, then
 * setMosqueURL, then getMosque, in that order. init creates empty lists, the queue, the list view
 * reference and the dialog. setMosqueURL builds a place-search query for mosques within 5000
 * meters. getMosque shows the dialog and queues a GET for that query. A successful reply is parsed
 * by getMosqueNames into parallel name and address lists, which are combined into MosqueNames
 * objects and shown through a new MosqueNamesAdapter. onStop stops the queue created on that
 * start.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMosques extends Fragment {

    Activity activity;
    /**
     * Written by setMosqueURL and read once by getMosque during the same start.
     */
    String MosqueURL;
    private ProgressDialog mDialog;
    private RequestQueue requestQueueMain;
    private ListView mosque_list;
    /**
     * Parallel to mosquesAddressList, with one entry per result at matching indexes.
     */
    private ArrayList<String> mosquesNameList;
    private ArrayList<String> mosquesAddressList;
    private MosqueNamesAdapter adapter_mosque;
    private ArrayList<MosqueNames> mosqueNamesArrayList;
    public FragmentMosques() {
        // Required empty public constructor
    }
   public static FragmentMosques newInstance() {
        FragmentMosques fragment = new FragmentMosques();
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

        // activity must be set here because init, setMosqueURL and the callbacks all depend on it
        // after onStart.
        return inflater.inflate(R.layout.frag_mosques, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
        setMosqueURL();
        // getMosque reads MosqueURL and uses the queue and dialog from init, so these three calls
        // cannot be reordered.
        getMosque();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending requests stop being dispatched. A new queue is created on the next start.
        requestQueueMain.stop();
    }

    private void init()
    {
        mosquesNameList=new ArrayList<>();
        mosquesAddressList=new ArrayList<>();
        mosqueNamesArrayList=new ArrayList<>();
        requestQueueMain= Volley.newRequestQueue(activity.getApplicationContext());
        // The lookup runs through the activity's views, which include this fragment's layout once
        // the fragment has started.
        mosque_list=(ListView)activity.findViewById(R.id.mosque_list);
        mDialog=new ProgressDialog(activity);


    }
    private void setMosqueURL()
    {
        // The hosting activity must be MainActivity. The stored strings must be numeric, or
        // parseDouble throws before any request is made.
        String finalLatitude = ((MainActivity)getActivity()).getStoredLatitude();
        String finalLongitude= ((MainActivity)getActivity()).getStoredLongitude();

             // Parsing and re-printing normalises each coordinate, for example "85" becomes
             // "85.0". The radius is in meters, so this is 5 km.
             MosqueURL = "https://maps.googleapis.com/maps/api/place/search/json?" +
                "&location=" + Double.toString(Double.parseDouble(finalLatitude)) + "," +
                Double.toString(Double.parseDouble(finalLongitude)) +
                "&radius=5000&types=mosque&sensor=false&key=YOUR_API_KEY";

    }

    private void getMosque()
    {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String url_places=MosqueURL;


        mDialog.setMessage("Please Waiting.....");
        // Blocks only outside touches. The back key can still cancel the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();


        // The thread just enqueues the request. Volley runs the listeners on the main thread,
        // where the list and the dialog can be touched.
        new Thread(new Runnable() {
            public void run() {
                StringRequest getPlacesRequest=new StringRequest(Request.Method.GET, url_places, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // If the response is "error", the dialog stays open.
                        if(response.equals("error")||response==null){
                            Log.e("MAIN","Error");
                        }else {

                            getMosqueNames(response);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        Toast.makeText(activity,"Error! Request TimeOut. Please Try again",Toast.LENGTH_SHORT).show();
                    }
                });


                // One try with a 10000 ms timeout and no retries, after which onErrorResponse
                // dismisses the dialog.
                getPlacesRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueueMain.add(getPlacesRequest);
            }
        }).start();


    }
    /**
     * Each entry of "results" needs "name" and "vicinity". A missing field aborts the whole parse
     * before the adapter is set, and the dialog is dismissed.
     */
    private void getMosqueNames(String res)
    {
        try {
                JSONObject obj = new JSONObject(res);
                // A reply without "results" throws here, skipping the adapter while the catch
                // still dismisses the dialog.
                JSONArray result = obj.getJSONArray("results");

                String name, vicinity;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject userdata = result.getJSONObject(i);
                    name = userdata.getString("name");
                    vicinity = userdata.getString("vicinity");
                    mosquesNameList.add(name);
                    mosquesAddressList.add(vicinity);

                }

                //for adding in arrayList object

                for (int i = 0; i < mosquesNameList.size(); i++) {
                    MosqueNames mosqueObj = new MosqueNames();
                    mosqueObj.setNameOfMosque(mosquesNameList.get(i));
                    mosqueObj.setAddress(mosquesAddressList.get(i));
                    mosqueNamesArrayList.add(mosqueObj);
                }

                // A new adapter replaces any earlier one. Because init resets the lists on each
                // start, rows do not pile up across restarts.
                adapter_mosque = new MosqueNamesAdapter(activity, mosqueNamesArrayList);
                mosque_list.setAdapter(adapter_mosque);
                mDialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                mDialog.dismiss();
            }
        }

}
