/*
 * Lets the user choose between two video aspect-ratio options, marks the chosen one with an image,
 * and stores the choice when the screen closes. The selection lives in selectType. onCreate seeds
 * it from saved instance state, or from AspectRatioPrefs on a first start, and clamps it to a
 * valid value. onResume and each click redraw the markers, and onSaveInstanceState carries the
 * value across recreation. Both the back button and system back go through dismiss, which writes
 * the preference, messages the ConfService if one exists, and finishes the fragment.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfService;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.accessibility.ViewAnnouncer;
import com.belrozo.videobox.util.AspectRatioPrefs;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

public class VideoAspectRatioFragment extends ZMDialogFragment implements View.OnClickListener, SimpleActivity.OnFocusRequestListener {
  /**
   * RATIO_ORIGINAL and RATIO_FIT are the only values isValidRatio accepts and the values handed to
   * AspectRatioPrefs.saveAspectRatio.
   */
  public static final int RATIO_ORIGINAL = 2;
  public static final int RATIO_FIT = 3;
  private static final String TAG = "VideoAspectRatioFragment";
  private static final String SELECT_TYPE_KEY = "select_type";
  private ImageView fitImage;
  private ImageView originalImage;
  /**
   * After onCreate this holds only RATIO_ORIGINAL or RATIO_FIT, because onCreate clamps it and
   * onClick assigns nothing else.
   */
  private int selectType;

  public static void show(@NonNull ZMActivity activity) {
    SimpleActivity.show(activity, VideoAspectRatioFragment.class.getName(), new Bundle(), 1022, 3, false, 1);
  }

  /**
   * Maps a ratio constant to its localized label. A null context or any other value returns an
   * empty string; for example, ratioType 5 gives "".
   */
  @NonNull
  public static String getAspectRatioText(@Nullable Context context, int ratioType) {
    if (context == null) {
      return "";
    }
    switch (ratioType) {
      case RATIO_ORIGINAL:
        return context.getString(R.string.zm_meeting_setting_aspect_ratio_option_original_160553);
      case RATIO_FIT:
        return context.getString(R.string.zm_meeting_setting_aspect_ratio_option_fit_160553);
      default:
        return "";
    }
  }
  
  /**
   * Restored state takes priority over the stored preference, so recreation keeps a choice not yet
   * saved. An invalid value from either source falls back to RATIO_ORIGINAL; for example, a stored
   * 7 becomes 2.
   */
  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    if (bundle != null) {
      this.selectType = bundle.getInt(SELECT_TYPE_KEY, RATIO_ORIGINAL);
    } else {
      this.selectType = AspectRatioPrefs.readAspectRatio();
    }
    if (!isValidRatio(this.selectType)) {
      this.selectType = RATIO_ORIGINAL;
    }
  }
  
  public void onStart() {
    super.onStart();
  }
  
  /**
   * Binds the three click targets to onClick and keeps the two marker images that updateSelection
   * toggles. Those images must be set before onResume calls updateSelection.
   */
  public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View view = layoutInflater.inflate(R.layout.zm_fragment_video_aspect_ratio, viewGroup, false);
    view.findViewById(R.id.panel_scale_to_fit).setOnClickListener(this);
    view.findViewById(R.id.panel_original).setOnClickListener(this);
    view.findViewById(R.id.btnBack).setOnClickListener(this);
    this.fitImage = view.findViewById(R.id.img_scale_to_fit);
    this.originalImage = view.findViewById(R.id.img_original);
    return view;
  }
  
  public void onResume() {
    super.onResume();
    updateSelection();
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onSaveInstanceState(@NonNull Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putInt(SELECT_TYPE_KEY, this.selectType);
  }

  /**
   * The panels change selectType only in memory; the value reaches AspectRatioPrefs only in
   * dismiss. A click on any other id leaves selectType unchanged but still redraws the markers and
   * announces the current label.
   */
  public void onClick(@NonNull View view) {
    int id = view.getId();
    if (id == R.id.btnBack) {
      dismiss();
      return;
    }
    if (id == R.id.panel_original) {
      this.selectType = RATIO_ORIGINAL;
    } else if (id == R.id.panel_scale_to_fit) {
      this.selectType = RATIO_FIT;
    }
    updateSelection();
    ViewAnnouncer.announceForAccessibility(view, getAspectRatioText(getContext(), selectType));
  }
  
  /**
   * The preference is written before the conf message is sent, and the fragment finishes last.
   */
  public void dismiss() {
    AspectRatioPrefs.saveAspectRatio(this.selectType);
    notifyConfProcess();
    ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
    finishFragment(0);
  }
  
  /**
   * 0 and 8 are View.VISIBLE and View.GONE. Exactly one marker shows, because selectType is always
   * one of the two constants.
   */
  private void updateSelection() {
    this.fitImage.setVisibility(this.selectType == RATIO_FIT ? 0 : 8);
    this.originalImage.setVisibility(this.selectType != RATIO_ORIGINAL ? 8 : 0);
  }

  /**
   * If no service exists, nothing is sent. A RemoteException is only logged, so dismiss still goes
   * on to finish the fragment.
   */
  private static void notifyConfProcess() {
    ZMLog.d(TAG, "notifyConfProcess");
    ConfService service = VideoBoxApplication.getNonNullInstance().getConfService();
    if (service != null) {
      try {
        service.sendMessage(3, (byte[]) null);
      } catch (RemoteException e) {
        ZMLog.e(TAG, e, "notifyConfProcess failed");
      }
    }
  }

  /**
   * System back takes the same path as btnBack, so the choice is saved either way. Returning true
   * consumes the event.
   */
  @Override
  public final boolean onBackPressed() {
    dismiss();
    return true;
  }

  @Override
  public final boolean isKeyboardVisible() {
    return false;
  }

  @Override
  public final boolean isKeyboardEnabled() {
    return false;
  }

  public void onKeyboardOpen() {
  }

  public void onKeyboardClosed() {
  }

  public static boolean isValidRatio(int ratioType) {
    switch (ratioType) {
      case RATIO_ORIGINAL:
      case RATIO_FIT:
        return true;
      default:
        return false;
    }
  }
}
