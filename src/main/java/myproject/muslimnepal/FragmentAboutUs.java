/*
 * Shows the about text in a WebView: onCreateView inflates the layout and caches the host
 * activity, then onStart builds an HTML page from string resources and loads it. Because the page
 * is built in onStart, it is reloaded each time the fragment becomes visible again.
 */
package myproject.muslimnepal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class FragmentAboutUs extends Fragment {
    private Activity activity;

    public static FragmentAboutUs newInstance()
    {
        FragmentAboutUs fragment = new FragmentAboutUs();
        return fragment;
    }
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        activity=getActivity();

        return inflater.inflate(R.layout.frag_aboutus, container, false);


    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStart() {
        super.onStart();
        WebView wv;
        // Found through the activity, which works only once the fragment's layout is attached, as
        // it is by onStart.
        wv=(WebView)activity.findViewById(R.id.webview_aboutus);
        String demoString= getResources().getString(R.string.demo_string);
        String space="<br><br>";
        String compond= getResources().getString(R.string.compond);
        String famous= getResources().getString(R.string.famous);
        String knowledge= getResources().getString(R.string.knowledge);
        String contact= getResources().getString(R.string.contact);
        wv.getSettings().setJavaScriptEnabled(true);
        String mimeType="text/html";
        String encoding="utf-8";
        // Resource strings go in as raw HTML, separated by double line breaks, on a light gray
        // page with justified text.
        String htmlTextfull="<html><head><style type=\"text/css\">body{background-color:#D3D3D3;}</style></head><body style=\"text-align: justify\">"+demoString+space+compond+space+famous+knowledge+space+"</body></html>";
        wv.loadDataWithBaseURL(null,htmlTextfull,mimeType,encoding,null);

    }
}
