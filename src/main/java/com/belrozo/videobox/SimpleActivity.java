/*
 * Hosts one fragment whose class name arrives in the start intent, and returns the result to
 * whoever started it. The launchers put the class name and arguments into an intent. On first
 * creation onCreate builds that class through the fragment factory and adds it with the class name
 * as its tag; from then on every lookup goes through getContentFragment by that tag. If the
 * content fragment implements OnFocusRequestListener, it is offered the keyboard once after the
 * first resume and told about keyboard open and close changes by a layout listener, which
 * onDestroy removes. Back presses go first to a ZMDialogFragment content.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * The library's container: shows the fragment class named in its start intent (with the given
 * arguments) under that class name as tag, and hands its result back to the caller that started
 * it for a result. The page-style, flag and animation arguments of the launchers are transition
 * hints this container does not use.
 */
public class SimpleActivity extends ZMActivity {
    public static final String ARG_FRAGMENT_CLASS = "fragmentClass";
    public static final String ARG_FRAGMENT_ARGUMENTS = "fragmentArguments";

    /** Implemented by screens that want to know about the soft keyboard. */
    public interface OnFocusRequestListener {
        /** Asked once the screen is shown; true when the screen opened the keyboard itself. */
        default boolean showKeyboard() {
            return false;
        }

        /**
         * Called once for each change from closed to open as measured by the layout watcher, not
         * on every layout pass.
         */
        void onKeyboardOpen();

        void onKeyboardClosed();

        default boolean isKeyboardVisible() {
            return false;
        }

        /**
         * onPostResume consults only this method and showKeyboard; when this returns false,
         * showKeyboard is never asked.
         */
        default boolean isKeyboardEnabled() {
            return true;
        }
    }

    /**
     * The fragment class name, also used as its tag; it is null only when the intent lacked it,
     * and then the activity has already finished.
     */
    private String fragmentTag;
    /**
     * The last state reported, so that only changes are passed on to the fragment.
     */
    private boolean keyboardOpen;
    /**
     * Set on the first post-resume that finds a listener, so one activity instance asks at most
     * once, even if the keyboard is disabled.
     */
    private boolean keyboardOffered;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;

    public static void show(Fragment host, String fragmentClass, Bundle args, int requestCode) {
        if (host == null) {
            return;
        }
        // requireContext throws if the fragment is not attached.
        host.startActivityForResult(newIntent(host.requireContext(), fragmentClass, args), requestCode);
    }

    public static void show(ZMActivity host, String fragmentClass, Bundle args, int requestCode) {
        host.startActivityForResult(newIntent(host, fragmentClass, args), requestCode);
    }

    public static void show(ZMActivity host, String fragmentClass, Bundle args, int requestCode,
                            boolean flag, int anim) {
        // flag and anim are dropped, so this behaves exactly like the four-argument launcher; the
        // two below also drop pageType.
        show(host, fragmentClass, args, requestCode);
    }

    public static void show(ZMActivity host, String fragmentClass, Bundle args, int requestCode,
                            int pageType, boolean flag, int anim) {
        show(host, fragmentClass, args, requestCode);
    }

    public static void show(Fragment host, String fragmentClass, Bundle args, int requestCode,
                            int pageType, boolean flag, int anim) {
        show(host, fragmentClass, args, requestCode);
    }

    private static Intent newIntent(Context context, String fragmentClass, Bundle args) {
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(ARG_FRAGMENT_CLASS, fragmentClass);
        // Without arguments the extra is absent, and the fragment later gets null arguments.
        if (args != null) {
            intent.putExtra(ARG_FRAGMENT_ARGUMENTS, args);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = getIntent().getStringExtra(ARG_FRAGMENT_CLASS);
        // With no class name there is nothing to show, so the activity closes at once.
        if (fragmentTag == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment under the same tag; adding it
        // again would show two copies.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentTag);
            fragment.setArguments(getIntent().getBundleExtra(ARG_FRAGMENT_ARGUMENTS));
            // commitNow adds the fragment before returning, so getContentFragment can find it by
            // tag right after onCreate.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragmentTag)
                    .commitNow();
        }
        // The watcher is installed on recreation too, because the listener field starts empty in
        // each instance.
        watchKeyboard();
    }

    @Nullable
    public Fragment getContentFragment() {
        return fragmentTag == null ? null : getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Fragment fragment = getContentFragment();
        // The flag is set before asking, so a fragment that declines or has the keyboard disabled
        // is not asked on later resumes.
        if (!keyboardOffered && fragment instanceof OnFocusRequestListener) {
            keyboardOffered = true;
            OnFocusRequestListener listener = (OnFocusRequestListener) fragment;
            if (listener.isKeyboardEnabled()) {
                listener.showKeyboard();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getContentFragment();
        // A dialog fragment that consumes the back press stops the default back handling.
        if (fragment instanceof ZMDialogFragment && ((ZMDialogFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** Tells the content fragment when the soft keyboard opens or closes (it shrinks the visible frame). */
    private void watchKeyboard() {
        final View root = findViewById(android.R.id.content);
        // 100 dp in pixels, e.g. 200 px at density 2.0; smaller height losses, such as system
        // bars, do not count as a keyboard.
        final int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        keyboardWatcher = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Example: a root height of 2000 and a visible height of 1200 leave 800 hidden, more
            // than 200, so the keyboard counts as open.
            int hidden = root.getRootView().getHeight() - visible.height();
            // A zero visible height, before layout, never counts as open.
            boolean open = visible.height() > 0 && hidden > threshold;
            if (open == keyboardOpen) {
                return;
            }
            keyboardOpen = open;
            Fragment fragment = getContentFragment();
            if (fragment instanceof OnFocusRequestListener) {
                if (open) {
                    ((OnFocusRequestListener) fragment).onKeyboardOpen();
                } else {
                    ((OnFocusRequestListener) fragment).onKeyboardClosed();
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    @Override
    protected void onDestroy() {
        View root = findViewById(android.R.id.content);
        if (root != null && keyboardWatcher != null) {
            // Removing the listener stops it from running after the activity is gone.
            root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
        }
        super.onDestroy();
    }
}
