package us.zoom.androidlib.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.ZMTip;

/**
 * A tip shown over its activity. Add it without a container; its view is made from the layout
 * given under {@link #ARG_CONTENT_LAYOUT} (an empty frame without one), then
 * {@link #onCreateTip} wraps that view in a {@link ZMTip}, which is laid over the activity's
 * content until the fragment is removed.
 */
public abstract class ZMTipFragment extends ZMDialogFragment {
    public static final String ARG_CONTENT_LAYOUT = "contentLayoutId";

    private ZMTip tip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layout = args == null ? 0 : args.getInt(ARG_CONTENT_LAYOUT, 0);
        return layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tip = onCreateTip(requireContext(), getLayoutInflater(), savedInstanceState);
        ViewGroup overlay = requireActivity().findViewById(android.R.id.content);
        if (tip != null && overlay != null) {
            overlay.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onDestroyView() {
        if (tip != null) {
            if (tip.getParent() instanceof ViewGroup) {
                ((ViewGroup) tip.getParent()).removeView(tip);
            }
            tip.removeAllViews();
            tip = null;
        }
        super.onDestroyView();
    }

    @Nullable
    public ZMTip getTip() {
        return tip;
    }

    public abstract ZMTip onCreateTip(Context context, LayoutInflater inflater, Bundle savedInstanceState);
}
