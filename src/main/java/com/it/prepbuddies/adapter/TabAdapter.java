/*
 * Supplies one DynamicFragment page per class entry for a pager, each built by addfrag from that
 * entry's position and subject list.
 */
package com.it.prepbuddies.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.it.prepbuddies.DynamicFragment;
import com.it.prepbuddies.dto.DashboardDTO;

import java.util.ArrayList;
import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    /**
     * Page count as given to the constructor; getItem indexes arListClasses by position, so this
     * must not exceed that list's size or get(position) throws.
     */
    int mNumOfTabs;
    List<DashboardDTO.ClassesArray> arListClasses=new ArrayList<>();

    public TabAdapter(FragmentManager fm, int NumOfTabs, List<DashboardDTO.ClassesArray> arrClassess) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.arListClasses=arrClassess;
    }

    @Override
    public Fragment getItem(int position) {

        Log.e("position", position + "");
        Log.e("subjectSize", arListClasses.get(position).getSubjects() + "");
        // Return a DynamicFragment built by addfrag with the tab's subjects

        return DynamicFragment.addfrag(position, arListClasses.get(position).getSubjects());

    }


    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
