/*
 * Hosts every screen in one container and routes bottom-navigation taps, Back, filter picks and
 * logout to it. At start it opens the dashboard when a stored user exists and the sign-in screen
 * otherwise. Screens reach the shared toolbar and navigation views through static fields set in
 * onCreate. A back-stack listener compares the screen shown after each change with the screens
 * that were below it, and rebuilds a screen that a pop uncovered once pending transactions have
 * run.
 */
package com.it.prepbuddies;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickFilter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the filter callback for the hosted screens and as the click listener for both toolbar
 * icons.
 */
public class MainActivity extends AppCompatActivity implements OnClickFilter, View.OnClickListener {

    private AppSession appSession;

    /**
     * These static views are reassigned on each onCreate, so they point at the most recently
     * created activity's layout; PracticeAllFragment shows the bar through navigation.
     */
    public static AppBarLayout appBarLayout;
    public static BottomNavigationView navigation;
    public static FontIcon fiToolbarLeft, getFiToolbarRight;
    public static boolean isVideoPlaying;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appSession=new AppSession(this);

        initToolBar();

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The bar starts hidden; each item selection and some screens make it visible.
        navigation.setVisibility(View.GONE);
        // Item 0 is non-checkable so no tab looks selected at first; the item handler makes a
        // picked item checkable again.
        navigation.getMenu().getItem(0).setCheckable(false);

        // After recreation the fragment manager has already restored the screens, and a replace
        // here would discard them.
        if(savedInstanceState!=null){
            // Fragments restored from saved state are kept as they were.
        }else if(appSession.getUserDTO()!=null){
            replaceFragmentWithoutBack(R.id.main_activity_container, new DashBoardFragment(), "DashBoardFragment");
        }else {
            replaceFragmentWithoutBack(R.id.main_activity_container, new SigninFragment(), "LoginFragment");
        }

        // Screens are added over each other. When Back uncovers the screen below, it builds its view
        // again, so its own toolbar set-up and its loading run. This waits for the transactions
        // still queued (logout replaces the screen that its pops uncover).
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // Holds the fragments that were present but not shown after the previous change; a
            // screen from this list that becomes shown has been uncovered.
            private List<Fragment> below = new ArrayList<>();

            @Override
            public void onBackStackChanged() {
                final Fragment shown = fragmentManager.findFragmentById(R.id.main_activity_container);
                // Example: dashboard D is shown, screen S is added over it with a back-stack
                // entry, so below becomes [D]; Back pops S, shown is D, D is in below, and D is
                // rebuilt. A replace with a new screen never matches, so it rebuilds nothing.
                if (below.contains(shown)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checking skips the rebuild when a queued transaction has put
                            // another screen in the container in the meantime.
                            if (shown == fragmentManager.findFragmentById(R.id.main_activity_container)) {
                                // It comes back as new: its pager's pages go too (kept ones would load from
                                // their own view and again when shown), and its views keep no state that would
                                // be put back over what its set-up shows.
                                FragmentTransaction pages = shown.getChildFragmentManager().beginTransaction();
                                for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                                    pages.remove(page);
                                }
                                // Committed synchronously, so the pages are gone before the detach
                                // below.
                                pages.commitNowAllowingStateLoss();
                                ViewGroup root = (ViewGroup) shown.getView();
                                // With saving disabled on the root and save-from-parent disabled
                                // on its direct children, detach records no view state for attach
                                // to put back.
                                root.setSaveEnabled(false);
                                for (int i = 0; i < root.getChildCount(); i++) {
                                    root.getChildAt(i).setSaveFromParentEnabled(false);
                                }
                                // Detach then attach destroys the view and runs onCreateView and
                                // onViewCreated again on the same instance; both commit
                                // synchronously, so the rebuild completes inside this run.
                                fragmentManager.beginTransaction().detach(shown).commitNowAllowingStateLoss();
                                fragmentManager.beginTransaction().attach(shown).commitNowAllowingStateLoss();
                            }
                        }
                    });
                }
                // Recorded after the check, so the next change is compared against the fragments
                // present before it; the shown screen is excluded so it counts as uncovered only
                // after another screen has covered it.
                below = new ArrayList<>(fragmentManager.getFragments());
                below.remove(shown);
            }
        });
    }

    /**
     * Both icons send clicks to onClick, whose switch has no cases, so they have no effect here.
     */
    private void initToolBar() {

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        fiToolbarLeft = (FontIcon) findViewById(R.id.fi_setting);
        getFiToolbarRight = (FontIcon) findViewById(R.id.fi_setting_right);
        fiToolbarLeft.setOnClickListener(this);
        getFiToolbarRight.setOnClickListener(this);
        appBarLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Replaces whatever the container holds without a back-stack entry, so Back cannot return to
     * the replaced screen; commitAllowingStateLoss queues the change and does not throw after
     * state was saved.
     */
    public void replaceFragmentWithoutBack(int containerRes, Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerRes, fragment, tag)
                .commitAllowingStateLoss();
    }

    /*
        ** bottom navigation view selected...
     */

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            item.setChecked(true);
            // Each listed item is made checkable, the bar shown and the container replaced with
            // that item's screen; true lets the bar mark the item selected, and false for any
            // other id leaves the selection unchanged.
            switch (item.getItemId()) {

                case R.id.lectures:
                    item.setCheckable(true);

                    navigation.setVisibility(View.VISIBLE);
                    replaceFragmentWithoutBack(R.id.main_activity_container, new LectureHomeFragment(), "LectureHomeFragment");

                    return true;

                case R.id.practices:
                    item.setCheckable(true);

                    navigation.setVisibility(View.VISIBLE);
                    replaceFragmentWithoutBack(R.id.main_activity_container, new PracticeHomeFragment(), "PracticeHomeFragment");

                    return true;

                case R.id.test:
                    item.setCheckable(true);

                    navigation.setVisibility(View.VISIBLE);
                    replaceFragmentWithoutBack(R.id.main_activity_container, new ForumFragment(), "ForumFragment");

                    return true;
                case R.id.forum:
                    item.setCheckable(true);

                    navigation.setVisibility(View.VISIBLE);
                    replaceFragmentWithoutBack(R.id.main_activity_container, new LiveHomeFragment(), "LiveHomeFragment");

                    return true;
                case R.id.references:
                    item.setCheckable(true);
                    replaceFragmentWithoutBack(R.id.main_activity_container, new RefrenceHomeFragment(), "RefrenceHomeFragment");
                    navigation.setVisibility(View.VISIBLE);

                    return true;
            }
            return false;
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through the same back handling as the system Back key and
        // then still reaches the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // With stacked screens Back pops one entry; the two test screens, matched by tag, ask
        // first and pop only on Yes.
        if (fragmentManager.getBackStackEntryCount() > 0) {

            Fragment frag = fragmentManager.findFragmentById(R.id.main_activity_container);
            if (frag != null) {
                if(frag.getTag().equals("PracticeTestHome") || frag.getTag().equals("TestQuestionsHome")) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    fragmentManager.popBackStack();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Do you want to exit Test?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                }else{
                    fragmentManager.popBackStack();

                }
            } else {
                fragmentManager.popBackStack();

            }
        } else {

            // With nothing stacked, Yes finishes the activity and No only closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            finish();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to exit?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Forwards a filter choice to the screen now in the container, matched by its tag and fetched
     * again by that tag; a tag matching none of the five names gets nothing.
     */
    @Override
    public void onFilterClick(String listName, String id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment frag=fragmentManager.findFragmentById(R.id.main_activity_container);
        if(frag!=null){
            if(frag.getTag().equals("LiveHomeFragment")){
                ((LiveHomeFragment)fragmentManager.findFragmentByTag("LiveHomeFragment")).filterClick(listName,id);
            }
            if(frag.getTag().equals("RefrenceHomeFragment")){
                ((RefrenceHomeFragment)fragmentManager.findFragmentByTag("RefrenceHomeFragment")).filterClick(listName,id);
            }
            if(frag.getTag().equals("LectureHomeFragment")){
                ((LectureHomeFragment)fragmentManager.findFragmentByTag("LectureHomeFragment")).filterClick(listName,id);
            }
            if(frag.getTag().equals("PracticeHomeFragment")){
                ((PracticeHomeFragment)fragmentManager.findFragmentByTag("PracticeHomeFragment")).filterClick(listName,id);
            }
            if(frag.getTag().equals("TestHomeFragment")){
                ((TestHomeFragment)fragmentManager.findFragmentByTag("TestHomeFragment")).filterClick(listName,id);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void logout(){
        // Clearing the stored user makes the next start open the sign-in screen.
        appSession=new AppSession(this);
        appSession.setUserDTO(null);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack only queues, so the count stays fixed during the loop and one pop is queued
        // per entry; the sign-in replace below is queued after them and applies once the stack is
        // empty.
        for (int i=0;i<fragmentManager.getBackStackEntryCount();i++){
            fragmentManager.popBackStack();
        }
        // The stored subject picks of the reference and lecture screens are reset to empty; a null
        // pick stays null.
        if(RefrenceHomeFragment.selectedSubject!=null){
            RefrenceHomeFragment.selectedSubject="";
        }
        if (LectureHomeFragment.selectedSubject!=null){
            LectureHomeFragment.selectedSubject="";
        }

        replaceFragmentWithoutBack(R.id.main_activity_container, new SigninFragment(), "LoginFragment");
    }

    /**
     * setSelectedItemId runs the item listener as a tap would, so the matching screen replaces the
     * current one.
     */
    public void selectedBottomNavigation(int id) {
        navigation.setSelectedItemId(id);
    }

    /**
     * Turns off the bar's shifting mode by writing a private field of its menu view through
     * reflection, then sets each item to non-shifting; a missing or unwritable field is logged and
     * the bar keeps its previous mode.
     */
    public static class BottomNavigationViewHelper {

        @SuppressLint("RestrictedApi")
        public static void disableShiftMode(BottomNavigationView view) {
            // The bar's first child is taken to be its menu view.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
            try {
                Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
                shiftingMode.setAccessible(true);
                shiftingMode.setBoolean(menuView, false);
                shiftingMode.setAccessible(false);
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    item.setShifting(false);
                    // set once again checked value, so view will be updated
                    item.setChecked(item.getItemData().isChecked());
                }
            } catch (NoSuchFieldException e) {
                Log.e("BNVHelper", "Unable to get shift mode field", e);
            } catch (IllegalAccessException e) {
                Log.e("BNVHelper", "Unable to change value of shift mode", e);
            }
        }
    }

}
