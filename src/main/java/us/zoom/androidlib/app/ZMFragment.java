package us.zoom.androidlib.app;

import androidx.fragment.app.Fragment;

/** Base of the library's full-screen (non-dialog) screens. */
public class ZMFragment extends Fragment {
}
