/*
 * Shows the signed-in user's profile as stored in AppSession. onViewCreated sets up the toolbar, a
 * loader dialog and the view references, then, if a user is stored, runs setValue. setValue copies
 * each non-null UserDTO field into its EditText, loads the photo with Picasso and fills a
 * horizontal batch list. While this screen is shown, MainActivity's static bottom navigation and
 * app bar are hidden. Toolbar taps come back through onClick, which either goes back or opens
 * EditFragment.
 */
package com.it.prepbuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.adapter.BatchProfileAdapter;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Context context;
    private Utilities utilities;
    private ProgressDialog progressBar;
    private RecyclerView rvBatch;
    private LinearLayoutManager linearLayoutManager;
    private BatchProfileAdapter batchAdapter;
    private EditText etFirstName, etLastName, etMobileNumber, etCountryCode, etCity, etTargetExam;
    private UserDTO userDTO;
    private AppSession appSession;
    /**
     * Cached profile values. Each stays empty unless setValue finds a non-null value for it on the
     * session user.
     */
    private String firstName = "",lastName = "",mobileNumber = "",city = "",targetExam = "",profileImage = "",imageExtension = "";
    private String countryCode="",email= "",gender= "";
    private TextView tvBatch,tvToolBarTitle;
    private ImageView ivProfile;
    /**
     * Starts as the empty list made in onViewCreated. setValue replaces it with the user's subject
     * list only when that list passes its checks.
     */
    private List<UserDTO.SubjectInfo> batchList;
    private RelativeLayout rlToolbar;
    private FontIcon fiSetting,fiSettingRight;
    private LinearLayout llBatch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        batchList = new ArrayList<>();
        initToolBar();
        initiProgress();
        initiView();
        // These are static views on MainActivity, and nothing here makes them visible again.
        // RefrenceAllFragment shows the navigation again when it is created or becomes visible.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
        // Without a stored user, setValue is skipped, so the fields stay blank and the batch
        // section keeps its layout visibility.
        if (appSession.getUserDTO()!= null)
        {
            userDTO = appSession.getUserDTO();
            setValue();
        }

    }

    private void initToolBar() {
        fiSetting = rootView.findViewById(R.id.fi_setting);
        fiSettingRight = rootView.findViewById(R.id.fi_setting_right);
        tvToolBarTitle = rootView.findViewById(R.id.tv_toolbar_title);
        rlToolbar = rootView.findViewById(R.id.rl_toolbar);
        rlToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_gradient));
        tvToolBarTitle.setText(getResources().getString(R.string.profile));
        // Both toolbar icons are hidden by default in the shared toolbar layout as far as this
        // code relies on, so they are made visible explicitly here.
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);

        // glyph code of the back icon
        fiSetting.setIcon(59968);
        fiSetting.setTextSize(20);
        fiSetting.setTextColor(getResources().getColor(R.color.white_color));
        // The right-hand FontIcon shows the plain text "Edit" instead of a glyph. Both icons are
        // routed to this fragment's onClick, which tells them apart by view id.
        fiSettingRight.setText("Edit");
        fiSettingRight.setTextSize(18);
        fiSettingRight.setTextColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.white_color));

        fiSettingRight.setOnClickListener(this);
        fiSetting.setOnClickListener(this);

    }


    private void initiProgress()
    {
        // Builds the loader with the custom progress_loader layout, a transparent window and no
        // cancel, then dismisses it at once. The fragment starts with the loader hidden.
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }


    private void initiView()
    {
        etFirstName = rootView.findViewById(R.id.et_first_name);
        etLastName = rootView.findViewById(R.id.et_last_name);
        etMobileNumber = rootView.findViewById(R.id.et_mobile_no);
        etCountryCode = rootView.findViewById(R.id.et_country_code);
        etCity = rootView.findViewById(R.id.et_city);
        etTargetExam = rootView.findViewById(R.id.et_target_exam);
        tvBatch = rootView.findViewById(R.id.tv_batch);
        ivProfile = rootView.findViewById(R.id.iv_profile);
        rvBatch = rootView.findViewById(R.id.rv_batch);
        llBatch = rootView.findViewById(R.id.ll_batch);
        // Touching the first-name box cannot give it focus or open the keyboard. The other fields
        // are not changed here.
        etFirstName.setFocusableInTouchMode(false);
    }

    /**
     * Runs only with userDTO set. Every field is guarded by a null check, so a partly filled user
     * shows only the values it has.
     */
    private void setValue()
    {
        if (userDTO.getFirstName() != null)
        {
            firstName = userDTO.getFirstName();
            etFirstName.setText(firstName);
        }
        if (userDTO.getLastName() != null)
        {
            lastName = userDTO.getLastName();
            etLastName.setText(lastName);
        }

        if (userDTO.getCountryCode() != null)
        {
            countryCode = userDTO.getCountryCode();
            etCountryCode.setText(countryCode);
        }
        if (userDTO.getMobileNumber() != null)
        {
            mobileNumber = userDTO.getMobileNumber();
            etMobileNumber.setText(mobileNumber);
        }
        if (userDTO.getCity() != null)
        {
            city = userDTO.getCity();
            etCity.setText(city);
        }
        if (userDTO.getClassName() != null)
        {
            targetExam = userDTO.getClassName();
            etTargetExam.setText(targetExam);
        }
        // The image URL is the session URL DTO's profile-image base path followed by the user's
        // image name. Picasso shows img_defaultuser while loading and on failure, and scales the
        // image to 200x200 with a centre crop.
        if (userDTO.getProfileImage() != null)
        {
            try {
                Picasso.with(getContext()).load(appSession.getUrlDto().getProfileImage() +
                        appSession.getUserDTO().getProfileImage())
                        .placeholder(R.drawable.img_defaultuser)
                        .error(R.drawable.img_defaultuser)
                        .resize(200,200)
                        .centerCrop().into(ivProfile);
            } catch (Exception e) {
                // An exception here, such as a missing URL DTO, is only logged, and ivProfile
                // keeps its layout image.
                e.printStackTrace();
            }
        }
        // Email and gender are kept only in fields and are not put into any view on this screen.
        if (userDTO.getEmail() != null)
        {
            email = userDTO.getEmail();
        }

        if (userDTO.getGender() != null)
        {
            gender = userDTO.getGender();
        }
        if (userDTO.getAssignClass() != null)
        {
            tvBatch.setText(userDTO.getAssignClass());
        }
        // The list is accepted only if its first entry has a non-empty subject id. For example, if
        // entry 0 has an empty id, the whole list is ignored even when later entries are filled,
        // and the section is then hidden below.
        if (userDTO.getSubjectInfo() != null && !userDTO.getSubjectInfo().isEmpty())
        {
            if (userDTO.getSubjectInfo().get(0).getSubjectId() != null &&
                    !userDTO.getSubjectInfo().get(0).getSubjectId().isEmpty())
            {
                batchList = userDTO.getSubjectInfo();
                setrecyclerViewBatch();
            }
        }
        if (batchList!= null)
        {
            // When no subject list was accepted, batchList is still the empty list from
            // onViewCreated, so the batch section is hidden.
            if (batchList.size() == 0)
            {
                llBatch.setVisibility(View.GONE);
            }
        }else {
            llBatch.setVisibility(View.GONE);
        }

    }


    private void setrecyclerViewBatch() {
        // The layout is horizontal and not reversed, so batches scroll sideways from left to
        // right.
        linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        batchAdapter = new BatchProfileAdapter(context,batchList,onItemClickCallback);
        rvBatch.setLayoutManager(linearLayoutManager);
        rvBatch.setAdapter(batchAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The back glyph defers to the activity's back handling, so it acts like the system
            // back button.
            case R.id.fi_setting : getActivity().onBackPressed();
            break;
            // The Edit text hands a new EditFragment and its tag to BaseFragment's
            // replaceFragmentWithBack helper.
            case R.id.fi_setting_right : replaceFragmentWithBack(new EditFragment(),
                    "EditFragment");

                break;
        }
        
    }

    private OnClickListener.OnClickCallback  onItemClickCallback = new OnClickListener.OnClickCallback () {

        @Override
        public void onClicked(View view, int position, String Id) {

        }
    };
}
