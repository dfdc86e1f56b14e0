/*
 * Inflates the login_fragment layout and, once the view exists, prepares shared helpers and a
 * hidden loader dialog before making MainActivity's navigation view visible. onViewCreated takes
 * the host activity as context, builds Utilities and an AppSession from it, then sets up the
 * progress dialog and the view. The dialog is left in the progressBar field so later code can call
 * show() and dismiss() on it.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.Utilities;

public class CopyFragment extends BaseFragment {
    private View rootView;
    private Context context;
    private ProgressDialog progressBar;
    private Utilities utilities;
    private AppSession appSession;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.login_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        initiProgress();
        initiView();
        MainActivity.navigation.setVisibility(View.VISIBLE);
    }

    private void initToolBar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.sign_in));
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * ProgressDialog.show puts a dialog on screen at once. Its content is swapped for the
     * progress_loader layout on a transparent window, and it is made non-cancelable so the back
     * key cannot close it. It is then dismissed right away, so it stays hidden but configured
     * until something calls show().
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    private void initiView(){

    }

}
