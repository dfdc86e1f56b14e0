/*
 * Shows a horizontally scrolling list of subject entries handed in through the fragment's
 * arguments. addfrag packs an int and the list into a Bundle, and onCreateView reads them back,
 * inflates the layout and calls setrecyclerViewBatch to attach a SubjectTabAdapter. The fragment
 * has to be built through addfrag, because onCreateView reads getArguments() without a null check.
 */
package com.it.prepbuddies;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.adapter.SubjectTabAdapter;
import com.it.prepbuddies.dto.DashboardDTO;
import com.it.prepbuddies.utils.OnClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends Fragment {
    int val;
    LinearLayoutManager linearLayoutManager;
    Context ctxTabFragment;
    View view;
    RecyclerView rvBatch;
    /**
     * The empty initial list is replaced in onCreateView by the list read from the arguments,
     * before the adapter is built.
     */
    private List<DashboardDTO.SubjectInfoNew>batchList=new ArrayList<>();
    private SubjectTabAdapter batchAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_dynamic,container, false);
        ctxTabFragment = getActivity();
        val = getArguments().getInt("someInt", 0);
        // Reads back the list that addfrag stored, so the key strings here and in addfrag must
        // match.
        batchList = (List<DashboardDTO.SubjectInfoNew>) getArguments().getSerializable("batchList");
        Log.e("batchList",""+batchList.size());

        rvBatch=(RecyclerView)view.findViewById(R.id.rv_batch);

        // Must run after rvBatch and batchList are assigned, since it reads both.
        setrecyclerViewBatch();

        return view;
    }


    // Factory method
    public static DynamicFragment addfrag(int i, List<DashboardDTO.SubjectInfoNew>batchList) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();// Create Bundle object
        args.putInt("someInt", i); //Put the someInt value into the Bundle object
        // The cast throws ClassCastException unless the List passed in is a Serializable
        // implementation such as ArrayList.
        args.putSerializable("batchList", (Serializable) batchList);
        fragment.setArguments(args); // Store bundle in fragment
        return fragment; //return the modified fragment
    }



    /**
     * Passed to the adapter, but its onClicked body is empty, so item clicks trigger no action in
     * this fragment.
     */
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(View view, int position, String operation) {

        }
    };

    private void setrecyclerViewBatch() {

        // Horizontal and not reversed, so items run left to right in list order.
        linearLayoutManager = new LinearLayoutManager(ctxTabFragment, LinearLayoutManager.HORIZONTAL, false);
        batchAdapter = new SubjectTabAdapter(ctxTabFragment,batchList, onItemClickCallback);
        rvBatch.setLayoutManager(linearLayoutManager);
        rvBatch.setAdapter(batchAdapter);
    }


}
