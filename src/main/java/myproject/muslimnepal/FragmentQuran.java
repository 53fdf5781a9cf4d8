/*
 * Shows a PDF document in a swipeable page viewer that replaces the whole activity content. On
 * each start it opens a progress dialog and looks for the file by a fixed name in the app cache
 * directory: if the file is there it is opened directly, and otherwise a remote viewer fetches it
 * and reports through the DownloadFile.Listener callbacks. onSuccess or onFailure closes the
 * dialog, and onDestroy closes whichever adapter was created.
 */
package myproject.muslimnepal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

public class  FragmentQuran extends Fragment implements DownloadFile.Listener {

   /**
    * Kept as a field because onSuccess attaches the adapter to it after the download ends.
    */
   private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private ProgressDialog mDialog;
    private  PDFViewPager pdfViewPager;
    private Activity activity;
    public static FragmentQuran newInstance()
    {
        FragmentQuran fragment = new FragmentQuran();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.frag_quran,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        init();
    }

    /**
     * The adapter exists only after a PDF was shown, hence the null check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            adapter.close();
        }
        if(mDialog != null) {
            mDialog.dismiss();
        }

    }

    private void init() {
        Log.e("QURAN"," START");
        Toast.makeText(activity, "starts the frament", Toast.LENGTH_SHORT).show();
        // A new dialog is made on every start; touches outside it do not close it, so only a load
        // result dismisses it.
        mDialog = new ProgressDialog(activity);
        mDialog.setMessage("Please wait ...");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        String quran = "a_testing.pdf";
        File cacheFile = new File(activity.getCacheDir(), quran);
        if (cacheFile.exists()) {
            Log.e("QURAN", " File exist" +
                    cacheFile);
            pdfViewPager = new PDFViewPager(getContext(), quran);
            adapter = (PDFPagerAdapter) pdfViewPager.getAdapter();
            mDialog.dismiss();
            // setContentView swaps out the activity's whole layout, not just this fragment's view.
            activity.setContentView(pdfViewPager);
        } else {
            Log.e("QURAN", " FIle donot exist");
            Toast.makeText(activity, "File donot exist", Toast.LENGTH_SHORT).show();
            // This fragment is passed as the listener, so the download outcome arrives in
            // onSuccess or onFailure while the dialog stays up.
            remotePDFViewPager =
                    new RemotePDFViewPager(getContext(), "http://files.example/docs/a_testing.pdf", this);
        }

    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        Log.e("QURAN"," "+url);
        // The user may have left the screen while the file was downloading.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(activity, "Sucess", Toast.LENGTH_SHORT).show();
        Context context = getContext();
        // The adapter opens the file by its fixed name rather than by destinationPath; onDestroy
        // closes it through this field.
        adapter = new PDFPagerAdapter(context,  "a_testing.pdf");
        remotePDFViewPager.setAdapter(adapter);
        activity.setContentView(remotePDFViewPager);

        mDialog.dismiss();

    }

    @Override
    public void onFailure(Exception e) {
        Log.e("QURAN"," Failure"+e.getMessage());
        // Closing the dialog unblocks the screen; no new attempt is made until the next start
        // calls init again.
        mDialog.dismiss();
        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
    }

}
