/*
 * Shows a menu whose buttons each open one of the library's screens, after filling the shared
 * engine singletons with sample data so those screens have something to list. onCreate first seeds
 * the call-in countries, messenger contacts and sessions, stickers, conference users and the
 * application's conference service, and only then adds the menu fragment. MenuFragment sends each
 * click to a screen's static entry point, passing either the activity or itself, and so chooses
 * which of the two gets the screen's result back. Results carrying the two request codes declared
 * here reach onActivityResult, which writes a short summary into the result text view of the menu
 * layout.
 */
package com.belrozo.videobox.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoUnit;
import com.belrozo.videobox.fragment.AnchorTipFragment;
import com.belrozo.videobox.fragment.CallOutNumberFragment;
import com.belrozo.videobox.fragment.ChooseMergeAudioOrVideoFragment;
import com.belrozo.videobox.fragment.ChooseReportParticipantFragment;
import com.belrozo.videobox.fragment.DataCollectionNoticeFragment;
import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.fragment.MessengerSettingFragment;
import com.belrozo.videobox.fragment.NotificationAddContactFragment;
import com.belrozo.videobox.fragment.NotificationKeywordFragment;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment.CountryCodeItem;
import com.belrozo.videobox.fragment.VideoAspectRatioFragment;
import com.belrozo.videobox.fragment.WebViewFragment;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos.CountryCodePT;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.AspectRatioPrefs;
import com.belrozo.videobox.view.mm.sticker.StickerInputView;
import com.belrozo.videobox.view.video.GalleryLayout;
import com.belrozo.videobox.view.video.GestureVideoScene;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Example host: the part of the meeting app that opens the library's screens, each through its
 * own static entry point (the chat settings, whose launcher is private, through SimpleActivity
 * with its class name). It first puts a few call-in countries, contacts, recent chats, stickers
 * and meeting participants into the engine stand-ins and binds the conference-service stand-in.
 * The sticker panel and the video scenes are shown in a dialog of the host. The help page URL comes from the
 * {@link #EXTRA_WEB_URL} extra (default: this machine).
 */
public class MeetingHostActivity extends ZMActivity {
    /**
     * Launch-intent extra read when the help-page button is tapped; when it is absent,
     * DEFAULT_WEB_URL is opened instead.
     */
    public static final String EXTRA_WEB_URL = "webUrl";
    public static final String DEFAULT_WEB_URL = "http://127.0.0.1:8080/";
    /**
     * onActivityResult reacts only to results carrying one of these two request codes; any other
     * code leaves the result text unchanged.
     */
    public static final int REQUEST_CALL_OUT_NUMBER = 1019;
    public static final int REQUEST_ASPECT_RATIO = 1022;
    private static final String MENU_TAG = "meetingHostMenu";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including after a configuration change; the emptiness checks
        // inside seedEngine keep the sample data from being added twice.
        seedEngine();
        // After recreation the fragment manager restores the menu itself, so adding it again would
        // stack a second copy; commitNow builds its views before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MenuFragment(), MENU_TAG).commitNow();
        }
    }

    /**
     * Each block tests only its own store and fills it only when that store is empty, so data
     * already present in one store does not stop another from being filled.
     */
    private void seedEngine() {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        if (profile.getCallinCountryCodes().getCallinCountryCodesList().isEmpty()) {
            profile.addCallinCountryCode(new CountryCodePT("US", "+1", "United States", "+16465588656", "+1 646 558 8656", 1));
            profile.addCallinCountryCode(new CountryCodePT("GB", "+44", "United Kingdom", "+442034815237", "+44 203 481 5237", 1));
            profile.addCallinCountryCode(new CountryCodePT("DE", "+49", "Germany", "+4969710491989", "+49 69 7104 9922", 1));
        }
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger.getBuddyCount() == 0) {
            messenger.addBuddy(new ZoomBuddy("carol@chat.example", "Carol Diaz"));
            messenger.addBuddy(new ZoomBuddy("ann@chat.example", "Ann Lee"));
            messenger.addBuddy(new ZoomBuddy("bob@chat.example", "Bob Stone"));
            // The group members are looked up by JID, so the addBuddy calls above must run first
            // or the group would be built from lookups made before those buddies exist.
            messenger.addGroup(new ZoomGroup("team", "Team", messenger.getBuddyWithJID("carol@chat.example"),
                    messenger.getBuddyWithJID("ann@chat.example")));
            // Recent sessions name the group id and buddy JIDs added just above.
            messenger.addRecentSession("team");
            messenger.addRecentSession("bob@chat.example");
            messenger.addRecentSession("ann@chat.example");
        }
        MMPrivateStickerMgr stickers = PTApp.getInstance().getZoomPrivateStickerMgr();
        if (stickers.getStickers().getStickersCount() == 0) {
            String[] ids = {"wave", "thumbs", "party"};
            // Each sticker id is also registered as a file under the same id, named id plus ".png"
            // with a number of 100 plus the index, e.g. "wave" gets "wave.png" and 100, "party"
            // gets "party.png" and 102.
            for (int i = 0; i < ids.length; i++) {
                PTApp.getInstance().getZoomFileContentMgr().addFile(ids[i], new ZoomFile(ids[i] + ".png", 100 + i));
                stickers.addSticker(new IMProtos.StickerInfo(ids[i], "", MMPrivateStickerMgr.STICKER_STATUS_UPLOADED));
            }
            // A fourth sticker with a local path and the uploading status, so the store holds one
            // entry besides the three uploaded ones.
            stickers.addSticker(new IMProtos.StickerInfo("new", "/sdcard/new.png", MMPrivateStickerMgr.STICKER_STATUS_UPLOADING));
        }
        ConfMgr conf = ConfMgr.getInstance();
        // Sets the own user first, then three other participants with ids 2 to 4; the merge button
        // below passes 3 to its screen.
        if (conf.getUsers().isEmpty()) {
            conf.setMyself(new CmmUser(1, "Me", false, false));
            conf.addUser(new CmmUser(2, "Phone 555 0100", true, false));
            conf.addUser(new CmmUser(3, "Cara Mills", false, false));
            conf.addUser(new CmmUser(4, "Dan Ortiz", false, false));
        }
        VideoBoxApplication app = VideoBoxApplication.getNonNullInstance();
        // Binds a conference service only when the application has none, so an existing one is
        // kept.
        if (app.getConfService() == null) {
            app.setConfService(new ConfService());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TextView result = findViewById(R.id.txtHostResult);
        // The call-out branch needs RESULT_OK and an intent; a missing country writes an empty
        // code instead of failing.
        if (requestCode == REQUEST_CALL_OUT_NUMBER && resultCode == Activity.RESULT_OK && data != null) {
            CountryCodeItem country = (CountryCodeItem) data.getSerializableExtra("callme.select_country");
            result.setText(getString(R.string.zm_host_result_call_me, data.getStringExtra("callme.phone_number"),
                    country == null ? "" : country.isoCountryCode));
        } else if (requestCode == REQUEST_ASPECT_RATIO) {
            result.setText(getString(R.string.zm_host_result_aspect_ratio,
                    VideoAspectRatioFragment.getAspectRatioText(this, AspectRatioPrefs.readAspectRatio())));
        }
    }

    /** The host's menu; screens whose entry point takes a fragment are opened from here. */
    public static class MenuFragment extends Fragment implements View.OnClickListener {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Each of the 13 ids must exist in the inflated layout, since findViewById would
            // return null otherwise; a new button needs its id here and a branch in onClick.
            View view = inflater.inflate(R.layout.zm_meeting_host, container, false);
            int[] buttons = {R.id.btnCallOutNumber, R.id.btnAspectRatio, R.id.btnMessengerSetting,
                    R.id.btnNotificationKeywords, R.id.btnNotificationContacts, R.id.btnWebPage,
                    R.id.btnDataCollectionNotice, R.id.btnAnchorTip, R.id.btnReportParticipant,
                    R.id.btnMergeAudioVideo, R.id.btnSelectContacts, R.id.btnStickerPanel, R.id.btnVideoScenes};
            for (int id : buttons) {
                view.findViewById(id).setOnClickListener(this);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // The cast needs the hosting activity to be a ZMActivity, which MeetingHostActivity
            // is; entry points given this fragment deliver their results to it, those given the
            // activity to the activity.
            ZMActivity host = (ZMActivity) requireActivity();
            int id = v.getId();
            if (id == R.id.btnCallOutNumber) {
                CallOutNumberFragment.show(host);
            } else if (id == R.id.btnAspectRatio) {
                VideoAspectRatioFragment.show(host);
            } else if (id == R.id.btnMessengerSetting) {
                // Opened by class name with an empty argument bundle and request code 0.
                SimpleActivity.show(host, MessengerSettingFragment.class.getName(), new Bundle(), 0);
            } else if (id == R.id.btnNotificationKeywords) {
                NotificationKeywordFragment.show(this);
            } else if (id == R.id.btnNotificationContacts) {
                NotificationAddContactFragment.show(this);
            } else if (id == R.id.btnWebPage) {
                Bundle args = new Bundle();
                // The URL comes from the hosting activity's launch intent, not from the fragment's
                // arguments.
                String url = host.getIntent().getStringExtra(EXTRA_WEB_URL);
                args.putString(WebViewFragment.URL_KEY, url != null ? url : DEFAULT_WEB_URL);
                args.putString(WebViewFragment.TITLE_KEY, getString(R.string.zm_host_web_page_title));
                WebViewFragment.show(this, args);
            } else if (id == R.id.btnDataCollectionNotice) {
                // Passes a fixed string as the birth argument.
                DataCollectionNoticeFragment.startWithBirth(this, "1990-01-01");
            } else if (id == R.id.btnAnchorTip) {
                Bundle args = new Bundle();
                // The anchor is the tapped button itself, so the tip is placed against it; the
                // content layout argument supplies what the tip shows.
                args.putInt(AnchorTipFragment.ANCHOR_ID_ARG, R.id.btnAnchorTip);
                args.putInt(ZMTipFragment.ARG_CONTENT_LAYOUT, R.layout.zm_anchor_tip_content);
                AnchorTipFragment tip = new AnchorTipFragment();
                tip.setArguments(args);
                // Added without a container view and committed asynchronously, so it appears after
                // this click returns.
                host.getSupportFragmentManager().beginTransaction()
                        .add(tip, AnchorTipFragment.class.getName()).commit();
            } else if (id == R.id.btnReportParticipant) {
                ChooseReportParticipantFragment.start(host);
            } else if (id == R.id.btnMergeAudioVideo) {
                // from the video participant: choose the phone audio to merge with it
                ChooseMergeAudioOrVideoFragment.start(host, ChooseMergeAudioOrVideoFragment.TYPE_AUDIO, 3);
            } else if (id == R.id.btnSelectContacts) {
                // The selector must end with at least 1 and at most 5 chosen entries.
                new MMSelectRecentSessionAndBuddyFragment.Builder(this).setMin(1).setMax(5).show();
            } else if (id == R.id.btnStickerPanel) {
                FrameLayout panel = new FrameLayout(host);
                // The sticker view fills the dialog's width at a fixed 200 dp height, e.g. 400 px
                // on a screen of density 2.
                panel.addView(new StickerInputView(host), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ZmUIUtils.dip2px(host, 200)));
                showInDialog(R.string.zm_host_sticker_panel, panel);
            } else if (id == R.id.btnVideoScenes) {
                showInDialog(R.string.zm_host_video_scenes, videoScenesText());
            }
        }

        /**
         * The OK button has no listener, so tapping it only dismisses the dialog.
         */
        private void showInDialog(int title, View content) {
            new AlertDialog.Builder(requireActivity()).setTitle(title).setView(content)
                    .setPositiveButton(R.string.zm_btn_ok, null).show();
        }

        /** Starts a gesture scene and a gallery scene over the participants; the units' records as text. */
        private TextView videoScenesText() {
            // Counts the existing video units before the scenes start, so only units added by
            // these two starts are listed; e.g. with 2 units already there, indexes 2, 3 and 4
            // become "Gesture scene", "Gallery cell 1" and "Gallery cell 2".
            int first = ConfMgr.getInstance().getVideoObj().getVideoUnits().size();
            GestureVideoScene scenes = new GestureVideoScene(VideoBoxApplication.getNonNullInstance());
            GalleryLayout gallery = new GalleryLayout(scenes);
            gallery.setVisible(true);
            int width = ZmUIUtils.dip2px(requireContext(), 320);
            int height = ZmUIUtils.dip2px(requireContext(), 240);
            // Both scenes get the renderer size, 320 by 240 dp (640 by 480 px at density 2),
            // before they start.
            scenes.onGLViewSizeChanged(width, height);
            gallery.onRendererSizeChanged(scenes.getVideoRenderer(), width, height);
            // The gesture scene must start before the gallery, because the first new unit is
            // labelled as the gesture scene.
            scenes.getVideoScene().start();
            gallery.start();
            StringBuilder text = new StringBuilder();
            List<VideoUnit> units = ConfMgr.getInstance().getVideoObj().getVideoUnits();
            for (int i = first; i < units.size(); i++) {
                VideoUnit unit = units.get(i);
                text.append(i == first ? "Gesture scene" : "Gallery cell " + (i - first))
                        .append(": ").append(unit.getWidth()).append('x').append(unit.getHeight())
                        .append(" at ").append(unit.getLeft()).append(',').append(unit.getTop())
                        .append("\n  ").append(unit.getCalls()).append('\n');
            }
            TextView view = new TextView(requireContext());
            // 16 dp of padding on every side keeps the text off the dialog's edges.
            int padding = ZmUIUtils.dip2px(requireContext(), 16);
            view.setPadding(padding, padding, padding, padding);
            view.setText(text);
            return view;
        }
    }
}
