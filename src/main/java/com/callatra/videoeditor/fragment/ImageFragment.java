/*
 * Shows a four-column dashboard of image tools, plus rows for saved files, feedback, the changelog
 * and rating. onCreateView inflates the layout and then runs Initialize, SetAdapetr and Onclick in
 * that order, because the adapter needs the titles and the listeners need the views that
 * Initialize finds. A tapped tool goes through OnDashMoreItemClick, which records the position and
 * checks the storage read permission. If the permission is granted, the tool opens at once.
 * Otherwise the result of the system request comes back in onRequestPermissionsResult, which
 * either resumes with the saved position or offers the app settings page.
 */
package com.callatra.videoeditor.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.activity.ChangeLogActivity;
import com.callatra.videoeditor.activity.CollectionActivity;
import com.callatra.videoeditor.activity.SelectImageActivity;
import com.callatra.videoeditor.activity.SlideShowPreviewActivity;
import com.callatra.videoeditor.adapter.AdapterForDashBoardMoreInfo;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.interfaces.DashboardClickInterface;

public class ImageFragment extends Fragment implements DashboardClickInterface {
    RecyclerView recyclerView;
    LinearLayout rateUsLayout,changelogLayout,feedbackLayout,saveFileLayout;
    AdapterForDashBoardMoreInfo adapter;
    /**
     * icons and titles are parallel arrays indexed by adapter position: 0 is image effect, 1 pano
     * swipe, 2 image stitch and 3 slide show. NextMoreScreen branches on the same indexes, so all
     * three must change together.
     */
    final int icons[]={R.drawable.btn_image_effect,R.drawable.cut,R.drawable.btn_stitch_image,R.drawable.btn_slide};
    String titles[];
    /**
     * Keeps the tapped tool across the asynchronous permission request; -1 means nothing has been
     * tapped yet.
     */
    int selectedPosition=-1;
    View rootView;
    /**
     * Request code that matches the permission result to this request.
     */
    private static final int MORE_PERMISSION = 5647;

    /**
     * Before Android 6.0 the permission is granted at install time, so the tool opens directly.
     * From 6.0 on, it opens only once READ_EXTERNAL_STORAGE is granted; otherwise a request is
     * made and this method returns without opening anything.
     */
    private void CheckMorePermission(int pos) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NextMoreScreen (pos);
        } else {
            if (getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MORE_PERMISSION);

            } else {
                NextMoreScreen (pos);
            }
        }
    }
    private void Initialize() {
        titles=new String[]{getResources().getString(R.string.image_effect),getResources().getString(R.string.pano_swipe),getResources().getString(R.string.image_stitch),
                getResources().getString(R.string.slide_show)};
        recyclerView=(RecyclerView)rootView.findViewById(R.id.join_audio_list);
        rateUsLayout=(LinearLayout)rootView.findViewById(R.id.rateus);
        changelogLayout=(LinearLayout)rootView.findViewById(R.id.changelog);
        feedbackLayout=(LinearLayout)rootView.findViewById(R.id.feedback);
        saveFileLayout=(LinearLayout)rootView.findViewById(R.id.save_file);
    }

    /**
     * Records a click in the application first, then picks the activity by position. Positions 0
     * and 1 go to image selection and 2 and 3 go to the slide-show preview, each with a from_where
     * extra naming the tool. Any other position, such as -1, records the click but opens nothing.
     */
    private void NextMoreScreen(int position) {
        AppApplication.AddClickEvent();
        if (position==0)
        {
            Intent i=new Intent(getActivity(), SelectImageActivity.class);
            i.putExtra("from_where","image_effect");
            startActivity(i);
        }
        else if (position==1)
        {
            Intent i=new Intent(getActivity(), SelectImageActivity.class);
            i.putExtra("from_where","pano_swipe");
            startActivity(i);
        }
        else if (position==2)
        {
            Intent i=new Intent(getActivity(), SlideShowPreviewActivity.class);
            i.putExtra("from_where","image_stitch");
            startActivity(i);
        }
        else if (position==3)
        {
            Intent i=new Intent(getActivity(), SlideShowPreviewActivity.class);
            i.putExtra("from_where","slide_show");
            startActivity(i);
        }

    }

    private void Onclick() {
        saveFileLayout.setOnClickListener(view -> {
            Intent intent=new Intent(getActivity(), CollectionActivity.class);
            // The collection screen is opened with show_type set to more.
            intent.putExtra("show_type","more");
            startActivity(intent);
        });
        feedbackLayout.setOnClickListener(view -> {
            // Opens a chooser of mail apps with the subject prefilled as the app name plus the
            // feedback label; no body is set.
            Intent feedback = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            feedback.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.feedback_single));
            startActivity(Intent.createChooser(feedback, getResources().getString(R.string.choose_client)));
        });

        changelogLayout.setOnClickListener(view -> {
            Intent i=new Intent(getActivity(), ChangeLogActivity.class);
            startActivity(i);
        });

        rateUsLayout.setOnClickListener(view -> AppApplication.rateApp(getActivity()));
    }

    private void SetAdapetr() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so the grid moves with its parent layout instead of
        // scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);

        adapter=new AdapterForDashBoardMoreInfo(getActivity(),icons,titles);
        adapter.setinterface(this);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void OnDashVideoItemClick(int position) {

    }

    @Override
    public void OnDashMoreItemClick(int position) {
        selectedPosition=position;
        CheckMorePermission(position);
    }

    @Override
    public void OnDashAudioItemClick(int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.dash_fragment,container,false);
        Initialize();
        SetAdapetr();
        Onclick();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MORE_PERMISSION:
                // An empty result array means the request was interrupted, in which case nothing
                // happens.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        try {
                            // Resumes with the position saved before the request, since the tap
                            // itself was not carried through the permission prompt.
                            NextMoreScreen(selectedPosition);
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e);
                        }
                    } else {

                        // Denied: offer to open the app's system settings page
                        AppApplication.ShowPermissionDialog(getActivity(), getResources().getString(R.string.storage_permission_alert), dialog -> {
                            Intent i = new Intent();
                            i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(i);
                        });

                    }
                }
                break;
        }
    }
}
