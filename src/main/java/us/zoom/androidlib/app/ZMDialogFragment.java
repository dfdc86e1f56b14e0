package us.zoom.androidlib.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;

/**
 * Base of the library's screens. A screen is either the content of a {@link SimpleActivity}
 * (finishing it finishes the activity, keeping any result already set) or a dialog (finishing it
 * dismisses the dialog).
 */
public class ZMDialogFragment extends DialogFragment implements IUIElement {
    private final EventTaskManager eventTaskManager = new EventTaskManager(this);

    @Override
    public void onResume() {
        super.onResume();
        eventTaskManager.setActive(true);
    }

    @Override
    public void onPause() {
        eventTaskManager.setActive(false);
        super.onPause();
    }

    /** Closes the screen; {@code animate} is only a transition hint. */
    public void finishFragment(boolean animate) {
        closeScreen();
    }

    /** Closes the screen; {@code style} is only a transition hint, the activity's result is kept. */
    public void finishFragment(int style) {
        closeScreen();
    }

    private void closeScreen() {
        if (!isAdded()) {
            return;
        }
        if (getShowsDialog()) {
            super.dismissAllowingStateLoss();
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SimpleActivity) {
            activity.finish();
        } else {
            FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Runs {@link #dismiss()} on the next turn of the main looper. */
    public void postDismiss() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                dismiss();
            }
        });
    }

    /** The manager whose actions run against this screen; null while it is not attached. */
    public EventTaskManager getEventTaskManager() {
        return isAdded() ? eventTaskManager : null;
    }

    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        EventTaskManager manager = getEventTaskManager();
        if (manager == null) {
            throw new IllegalStateException("fragment is not attached: " + this);
        }
        return manager;
    }

    public int checkSelfPermission(String permission) {
        Activity activity = getActivity();
        if (activity == null) {
            return -1;
        }
        return ContextCompat.checkSelfPermission(activity, permission);
    }

    @SuppressWarnings("deprecation")
    public void zm_requestPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    /** Called by the hosting activity on a back press; true when the screen handled it. */
    public boolean onBackPressed() {
        return false;
    }
}
