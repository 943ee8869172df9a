/*
 * Shows one screen that hosts 38 editing-tool fragments in a swipeable ViewPager with a TabLayout,
 * an optional banner ad and a rate/share options menu. onCreate inflates the layout and reads an
 * optional show_type extra. Initialize then binds the views, makes the toolbar the action bar and
 * tries to attach a banner. SetAudioAdapter fills the pager and replaces each tab's default label
 * with a custom text view. Tabs are addressed only by position, so the adapter order and the tab
 * indexes must stay in step. The banner view is shared state: the lifecycle callbacks pause,
 * resume and destroy it, and each checks for null because no banner is created without network.
 */
package com.callatra.videoeditor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.callatra.videoeditor.R;
import com.callatra.videoeditor.adapter.ViewPagerAdapter;
import com.callatra.videoeditor.application.AppApplication;
import com.callatra.videoeditor.fragment.BitrateAudioFragment;
import com.callatra.videoeditor.fragment.CombineVideoFragment;
import com.callatra.videoeditor.fragment.ConvertAudioFragment;
import com.callatra.videoeditor.fragment.ConvertVideoFragment;
import com.callatra.videoeditor.fragment.CutAudioFragment;
import com.callatra.videoeditor.fragment.CutVideoFragment;
import com.callatra.videoeditor.fragment.ExtractFrameFragment;
import com.callatra.videoeditor.fragment.GifFragment;
import com.callatra.videoeditor.fragment.ImageEffectFragment;
import com.callatra.videoeditor.fragment.JoinAudioFragment;
import com.callatra.videoeditor.fragment.JoinVideoFragment;
import com.callatra.videoeditor.fragment.MirrorEffectFragment;
import com.callatra.videoeditor.fragment.MixAudioFragment;
import com.callatra.videoeditor.fragment.MuteVideoFragment;
import com.callatra.videoeditor.fragment.OmitAudioFragment;
import com.callatra.videoeditor.fragment.OmitVideoFragment;
import com.callatra.videoeditor.fragment.PanoramaFragment;
import com.callatra.videoeditor.fragment.ResizeVideoFragment;
import com.callatra.videoeditor.fragment.ReverseAudioFragment;
import com.callatra.videoeditor.fragment.ReverseVideoFragment;
import com.callatra.videoeditor.fragment.RotateVideoFragment;
import com.callatra.videoeditor.fragment.SlideShowFragment;
import com.callatra.videoeditor.fragment.SpeedAudioFragment;
import com.callatra.videoeditor.fragment.SpeedVideoFragment;
import com.callatra.videoeditor.fragment.SplitAudioFragment;
import com.callatra.videoeditor.fragment.SplitVideoFragment;
import com.callatra.videoeditor.fragment.StitchImageFragment;
import com.callatra.videoeditor.fragment.TextToSpeechFragment;
import com.callatra.videoeditor.fragment.VideoThumbnailFragment;
import com.callatra.videoeditor.fragment.VideoToAudioFragment;
import com.callatra.videoeditor.utility.Ad_class;
import com.callatra.videoeditor.widget.MyTextView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class CollectionActivity extends AppCompatActivity {

    /**
     * Built in setupAudioViewPager. It holds the 38 fragments and their titles in the same order
     * that the tab indexes use.
     */
    ViewPagerAdapter viewPagerAdapter;
    Toolbar toolbar;
    /**
     * Initialize binds both fields to the same R.id.back_arrow view, so they refer to one widget.
     */
    ImageView backArrow,ivBack;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * The container the banner is added to. LoadAdd looks it up whatever the network state.
     */
    RelativeLayout adLayout;
    /**
     * Stays null when the network check fails or the factory returns null. That is why onPause,
     * onResume and onDestroy each test it before use.
     */
    AdView adView;
    Bundle extras;
    /**
     * The show_type extra, or null when the launching intent carried no extras or no such key.
     */
    String showType;
    /**
     * Must run after setContentView, since every lookup here searches the inflated
     * activity_collection layout. setSupportActionBar lets the toolbar host the menu built in
     * onCreateOptionsMenu.
     */
    private void Initialize() {
        ivBack = findViewById(R.id.back_arrow);
        viewPager = findViewById(R.id.viewpager);
        tabLayout =  findViewById(R.id.tablayout);
        backArrow = findViewById(R.id.back_arrow);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LoadAdd();
    }
    /**
     * Attaches a banner only when the network check passes and the factory actually returns a
     * view. Only then is the add_linear view made visible, before the banner is added; otherwise
     * add_linear keeps whatever visibility the layout declares.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(CollectionActivity.this)){
            adView = AppApplication.GetSmartBannerView(CollectionActivity.this);
            if (adView!=null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }
    /**
     * Needs Initialize first, or both fields are still null. Both fields hold the same view, so
     * the second call replaces the first listener with one that behaves the same way: a click runs
     * onBackPressed.
     */
    private void Onclick() {
        backArrow.setOnClickListener(view -> onBackPressed());
        ivBack.setOnClickListener(view -> onBackPressed());
    }

    /**
     * The order matters here. The adapter must be on the pager before setupWithViewPager, which
     * creates one tab per adapter page and titles it from the adapter. The tabs must exist before
     * createAudioTabIcons looks them up by index.
     */
    private void SetAudioAdapter() {
        setupAudioViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // With 38 pages, a limit of 38 on each side of the current page covers all 37 other pages.
        // The pager therefore keeps every fragment instantiated instead of destroying and
        // recreating pages during swipes.
        viewPager.setOffscreenPageLimit(38);
        createAudioTabIcons(tabLayout);
    }
    private void SetVideoAdapter() {
    }
    private void SetMoreAdapter() {
    }
    private void createVideoTabIcons(TabLayout tabLayout) {
    }
    /**
     * Replaces each tab's default title view with a custom_tab layout whose root must be a
     * MyTextView, or the cast throws. Positions 0 to 37 mirror the addFrag order in
     * setupAudioViewPager. getTabAt returns null for an index at or past the tab count, so
     * removing a page without removing its entry here throws a NullPointerException. Inflating
     * with a null parent means the inflater applies no parent layout parameters to the root.
     */
    private void createAudioTabIcons(TabLayout tabLayout) {
        MyTextView tabOne = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getResources().getString(R.string.join_audio));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        MyTextView tabTwo = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getResources().getString(R.string.cut_audio));
        tabLayout.getTabAt(1).setCustomView(tabTwo);


        MyTextView tabThree = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getResources().getString(R.string.convert_audio));
        tabLayout.getTabAt(2).setCustomView(tabThree);

        MyTextView tabFour = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFour.setText(getResources().getString(R.string.omit_audio));
        tabLayout.getTabAt(3).setCustomView(tabFour);

        MyTextView tabFive = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFive.setText(getResources().getString(R.string.split_audio));
        tabLayout.getTabAt(4).setCustomView(tabFive);

        MyTextView tabSix = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabSix.setText(getResources().getString(R.string.bitrate_audio));
        tabLayout.getTabAt(5).setCustomView(tabSix);

        MyTextView tabSeven = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabSeven.setText(getResources().getString(R.string.speed_audio));
        tabLayout.getTabAt(6).setCustomView(tabSeven);

        MyTextView tabEight = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEight.setText(getResources().getString(R.string.reverse_audio));
        tabLayout.getTabAt(7).setCustomView(tabEight);

        MyTextView tabNine = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabNine.setText(getResources().getString(R.string.video_to_audio));
        tabLayout.getTabAt(8).setCustomView(tabNine);

        MyTextView tabTen = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTen.setText(getResources().getString(R.string.mix_audio));
        tabLayout.getTabAt(9).setCustomView(tabTen);

        MyTextView tabEleven = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven.setText(getResources().getString(R.string.text_to_speech));
        tabLayout.getTabAt(10).setCustomView(tabEleven);

        // From here the variables are named tabEleven1 onward, but the positions simply continue
        // from 11.
        MyTextView tabEleven1 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven1.setText(getResources().getString(R.string.image_effect));
        tabLayout.getTabAt(11).setCustomView(tabEleven1);

        MyTextView tabEleven2 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven2.setText(getResources().getString(R.string.pano_swipe));
        tabLayout.getTabAt(12).setCustomView(tabEleven2);

        MyTextView tabEleven3 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven3.setText(getResources().getString(R.string.image_stitch));
        tabLayout.getTabAt(13).setCustomView(tabEleven3);

        MyTextView tabEleven4 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven4.setText(getResources().getString(R.string.slide_show));
        tabLayout.getTabAt(14).setCustomView(tabEleven4);

        // Video tools start at position 15, which pairs with JoinVideoFragment in the adapter.
        MyTextView tabEleven5 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven5.setText(getResources().getString(R.string.join_video));
        tabLayout.getTabAt(15).setCustomView(tabEleven5);

        MyTextView tabEleven6 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven6.setText(getResources().getString(R.string.cut_video));
        tabLayout.getTabAt(16).setCustomView(tabEleven6);

        MyTextView tabEleven7 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven7.setText(getResources().getString(R.string.convert_video));
        tabLayout.getTabAt(17).setCustomView(tabEleven7);

        MyTextView tabEleven8 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven8.setText(getResources().getString(R.string.omit_video));
        tabLayout.getTabAt(18).setCustomView(tabEleven8);

        MyTextView tabEleven9 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven9.setText(getResources().getString(R.string.split_video));
        tabLayout.getTabAt(19).setCustomView(tabEleven9);

        MyTextView tabEleven10 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven10.setText(getResources().getString(R.string.speed_video));
        tabLayout.getTabAt(20).setCustomView(tabEleven10);

        MyTextView tabEleven11 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven11.setText(getResources().getString(R.string.mute_video));
        tabLayout.getTabAt(21).setCustomView(tabEleven11);

        MyTextView tabEleven12 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven12.setText(getResources().getString(R.string.extract_frame));
        tabLayout.getTabAt(22).setCustomView(tabEleven12);

        MyTextView tabEleven13 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven13.setText(getResources().getString(R.string.resize_video));
        tabLayout.getTabAt(23).setCustomView(tabEleven13);

        MyTextView tabEleven14 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven14.setText(getResources().getString(R.string.gif));
        tabLayout.getTabAt(24).setCustomView(tabEleven14);

        // Position 25 pairs with the ReverseVideoFragment built with "boomeang". The label and the
        // fragment argument are tied together only by this shared position.
        MyTextView tabEleven15 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven15.setText(getResources().getString(R.string.boomerang));
        tabLayout.getTabAt(25).setCustomView(tabEleven15);

        MyTextView tabEleven16 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven16.setText(getResources().getString(R.string.video_thumb));
        tabLayout.getTabAt(26).setCustomView(tabEleven16);

        MyTextView tabEleven17 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven17.setText(getResources().getString(R.string.combine_video_full));
        tabLayout.getTabAt(27).setCustomView(tabEleven17);

        MyTextView tabEleven18 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven18.setText(getResources().getString(R.string.rotate_video_full));
        tabLayout.getTabAt(28).setCustomView(tabEleven18);

        // The variable names jump from tabEleven18 to tabEleven24, but the positions stay
        // consecutive: 28, then 29.
        MyTextView tabEleven24 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven24.setText(getResources().getString(R.string.mirror_effect));
        tabLayout.getTabAt(29).setCustomView(tabEleven24);

        MyTextView tabEleven25 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven25.setText(getResources().getString(R.string.video_effect));
        tabLayout.getTabAt(30).setCustomView(tabEleven25);

        MyTextView tabEleven26 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven26.setText(getResources().getString(R.string.black_white_video));
        tabLayout.getTabAt(31).setCustomView(tabEleven26);

        MyTextView tabEleven27 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven27.setText(getResources().getString(R.string.video_volume));
        tabLayout.getTabAt(32).setCustomView(tabEleven27);

        MyTextView tabEleven28 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven28.setText(getResources().getString(R.string.reverse_video_full));
        tabLayout.getTabAt(33).setCustomView(tabEleven28);

        MyTextView tabEleven29 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven29.setText(getResources().getString(R.string.add_music));
        tabLayout.getTabAt(34).setCustomView(tabEleven29);

        MyTextView tabEleven30 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven30.setText(getResources().getString(R.string.crop_video_full));
        tabLayout.getTabAt(35).setCustomView(tabEleven30);

        MyTextView tabEleven31 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven31.setText(getResources().getString(R.string.replace_audio));
        tabLayout.getTabAt(36).setCustomView(tabEleven31);

        // The adapter holds exactly 38 pages, so 37 is the highest valid index. A new page needs
        // both an addFrag call and a matching entry here at position 38.
        MyTextView tabEleven32 = (MyTextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabEleven32.setText(getResources().getString(R.string.color_effect));
        tabLayout.getTabAt(37).setCustomView(tabEleven32);

    }
    /**
     * Creates fresh fragment instances on each call and hands them to an adapter built on the
     * activity's support fragment manager. setupWithViewPager turns these title strings into the
     * default tab labels. createAudioTabIcons then covers them with custom views that show the
     * same strings.
     */
    private void setupAudioViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFrag(new JoinAudioFragment(), getResources().getString(R.string.join_audio));
        viewPagerAdapter.addFrag(new CutAudioFragment(), getResources().getString(R.string.cut_audio));
        viewPagerAdapter.addFrag(new ConvertAudioFragment(), getResources().getString(R.string.convert_audio));
        viewPagerAdapter.addFrag(new OmitAudioFragment(), getResources().getString(R.string.omit_audio));
        viewPagerAdapter.addFrag(new SplitAudioFragment(), getResources().getString(R.string.split_audio));
        viewPagerAdapter.addFrag(new BitrateAudioFragment(), getResources().getString(R.string.bitrate_audio));
        viewPagerAdapter.addFrag(new SpeedAudioFragment(), getResources().getString(R.string.speed_audio));
        viewPagerAdapter.addFrag(new ReverseAudioFragment(), getResources().getString(R.string.reverse_audio));
        viewPagerAdapter.addFrag(new VideoToAudioFragment(), getResources().getString(R.string.video_to_audio));
        viewPagerAdapter.addFrag(new MixAudioFragment(), getResources().getString(R.string.mix_audio));
        viewPagerAdapter.addFrag(new TextToSpeechFragment(), getResources().getString(R.string.text_to_speech));
        viewPagerAdapter.addFrag(new ImageEffectFragment(), getResources().getString(R.string.image_effect));
        viewPagerAdapter.addFrag(new PanoramaFragment(), getResources().getString(R.string.pano_swipe));
        viewPagerAdapter.addFrag(new StitchImageFragment(), getResources().getString(R.string.image_stitch));
        viewPagerAdapter.addFrag(new SlideShowFragment(), getResources().getString(R.string.slide_show));
        viewPagerAdapter.addFrag(new JoinVideoFragment(), getResources().getString(R.string.join_video));
        viewPagerAdapter.addFrag(new CutVideoFragment(), getResources().getString(R.string.cut_video));
        viewPagerAdapter.addFrag(new ConvertVideoFragment(), getResources().getString(R.string.convert_video));
        viewPagerAdapter.addFrag(new OmitVideoFragment(), getResources().getString(R.string.omit_video));
        viewPagerAdapter.addFrag(new SplitVideoFragment(), getResources().getString(R.string.split_video));
        viewPagerAdapter.addFrag(new SpeedVideoFragment(), getResources().getString(R.string.speed_video));
        viewPagerAdapter.addFrag(new MuteVideoFragment(), getResources().getString(R.string.mute_video));
        viewPagerAdapter.addFrag(new ExtractFrameFragment(), getResources().getString(R.string.extract_frame));
        viewPagerAdapter.addFrag(new ResizeVideoFragment(), getResources().getString(R.string.resize_video));
        viewPagerAdapter.addFrag(new GifFragment(), getResources().getString(R.string.gif));
        // ReverseVideoFragment is added nine times, each time with a different string passed to
        // its constructor. Those pages differ only by that argument and by their titles.
        viewPagerAdapter.addFrag(new ReverseVideoFragment("boomeang"), getResources().getString(R.string.boomerang));
        viewPagerAdapter.addFrag(new VideoThumbnailFragment(), getResources().getString(R.string.video_thumb));
        viewPagerAdapter.addFrag(new CombineVideoFragment(), getResources().getString(R.string.combine_video_full));
        viewPagerAdapter.addFrag(new RotateVideoFragment(), getResources().getString(R.string.rotate_video_full));
        viewPagerAdapter.addFrag(new MirrorEffectFragment(), getResources().getString(R.string.mirror_effect));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("effect"), getResources().getString(R.string.video_effect));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("black_white"), getResources().getString(R.string.black_white_video));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("volume"), getResources().getString(R.string.video_volume));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("reverse"), getResources().getString(R.string.reverse_video_full));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("add_music"), getResources().getString(R.string.add_music));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("crop_video"), getResources().getString(R.string.crop_video_full));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("replace_audio"), getResources().getString(R.string.replace_audio));
        viewPagerAdapter.addFrag(new ReverseVideoFragment("color_effect"), getResources().getString(R.string.color_effect));

        // The adapter is set only after all 38 pages are added, so the pager sees the complete
        // list at once.
        viewPager.setAdapter(viewPagerAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before Initialize, because every view lookup depends on it.
        // SetAudioAdapter needs the pager and tab bar that Initialize binds, and Onclick needs the
        // back-arrow fields, so the three calls must stay in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so showType is set only when a
        // bundle exists. getString itself returns null for a missing key.
        if (extras!=null){
            showType = extras.getString("show_type");
        }

        Initialize();
        SetAudioAdapter();

        Onclick();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared other_menu and hides its save entry, so only the remaining items
        // show. Returning true lets the menu be displayed.
        getMenuInflater().inflate(R.menu.other_menu, menu);
        menu.findItem(R.id.action_savefile).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy. A null field means no banner was ever
        // attached, so there is nothing to release.
        if (adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate and share pass this activity to static AppApplication helpers. The home item
        // returns true, so it is consumed here and the superclass never handles it. Any other id
        // falls through to the default handling.
        switch (item.getItemId()) {
            case R.id.action_rate:
                AppApplication.rateApp(this);
                return true;
            case R.id.action_share:
                AppApplication.shareApp(this);
                return true;
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onPause() {
        // The banner is paused before the superclass, mirroring onResume, which resumes it before
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // Runs on every pause after super.onPause, whether or not a banner view exists.
        Ad_class.loadAd(this);
    }
    @Override
    public void onResume() {
        // Resumes the banner paused in onPause. The null check covers screens where LoadAdd
        // attached nothing.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}
