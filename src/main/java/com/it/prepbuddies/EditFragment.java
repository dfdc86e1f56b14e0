/*
 * Lets the signed-in user edit their profile: it loads the session user into the form, validates
 * and uploads edits, and changes or deletes the profile picture. onViewCreated sets up the shared
 * toolbar, prepares a hidden progress dialog, asks for permissions, then fills the fields from the
 * session user and snapshots them. Tapping update reads the fields, collects validation errors,
 * builds a fresh UserDTO with the image as Base64 and sends it through AsyncEditProfile. Picture
 * changes go from gallery or camera through onActivityResult into the crop screen and a
 * compression step that sets profileImage. Both background tasks share progressBar and write their
 * results back into the session user.
 */
package com.it.prepbuddies;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.dto.UserDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.ImageCompression;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is also the click listener for the toolbar back icon, the profile image and the
 * update button, and onClick tells them apart by view id.
 */
public class EditFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ProgressDialog progressBar;
    private Context context;
    /**
     * Holds the validation messages built by checkConditons. It is cleared at the start of each
     * check and shown in full by dialogError when any field is empty.
     */
    private ArrayList<String> errorList;

    private RelativeLayout rlToolbar;
    private FontIcon fiSetting,fiSettingRight;
    private TextView tvToolBarTitle;

    private ImageView ivProfile;
    private EditText etFirstName,etLastName,etMobileNumber,etCity,etTargetExam,etCountryCode;
    private Button btUpdateProfile;

    private AppSession appSession;
    private UserDTO userDTO;
    private Utilities utilities;
    /**
     * Working copy of the form. setValue fills these from the session user, getValues refreshes
     * the text fields from the EditTexts, and setValuesInDTO copies them into the upload.
     * profileImage starts as the session image name and becomes the compressed local file path
     * after a crop; setValuesInDTO reads it as a file whenever it is non-empty.
     */
    private String firstName = "", lastName = "", mobileNumber = "" , city = "", targetExam = "", profileImage = "", imageExtension = "", countryCode = "";
    /**
     * These are not editable on this screen; they are copied from the session user so that
     * setValuesInDTO can send them back unchanged.
     */
    private String email = "", gender = "";

    /**
     * This is a snapshot of the loaded values, filled once by setValue and used by dataEdited and
     * the delete flow.
     */
    private String firstNameStored = "", lastNameStored = "", countryCodeStored = "", mobileNumberStored = "" , cityStored = "", targetExamStored = "", profileImageStored = "";

    /**
     * File URI the camera is told to write into. It is set before the capture starts and read back
     * for request 112, where it may be replaced by a MediaStore content URI.
     */
    private Uri cameraUri = null;
    /**
     * Path of the last cropped image, and the first candidate in the request 113 fallback chain.
     */
    private String cropPicturePath = "";
    /**
     * Path resolved from the gallery or camera URI; it is also saved in the session and is a later
     * candidate in the request 113 fallback chain.
     */
    private String picturePath = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.edit_fragment,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Bottom navigation stays hidden on this screen; the app bar hidden on the next line is
        // made visible again by initToolBar.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);
        userDTO = new UserDTO();

        errorList = new ArrayList<>();

        initToolBar();
        initiProgress();

        getPermissionImage();
        checkAndRequestPermissions();
        // Must run before setValue, which writes into the EditTexts and ImageView that are looked
        // up here.
        initiView();
        // Without a session user the fields stay empty and the stored snapshot stays as empty
        // strings, so dataEdited reports any typed text as a change.
        if (appSession.getUserDTO() != null)
        {
            userDTO = appSession.getUserDTO();
            setValue();
        }

    }

    /**
     * Copies each non-null session field into its working field and EditText. A null field keeps
     * the default empty string, so later length and equals checks never meet null.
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
        if(userDTO.getMobileNumber()!= null)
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
        if (userDTO.getProfileImage() != null)
        {
            try {
                // The URL is the profile image base URL from the session's URL DTO with the
                // session file name appended. Picasso shows the default user drawable while
                // loading and on error, and crops the image to 200 by 200.
                profileImage = appSession.getUserDTO().getProfileImage();
                Picasso.with(getContext())
                        .load(appSession.getUrlDto().getProfileImage()+ appSession.getUserDTO().getProfileImage())
                        .placeholder(R.drawable.img_defaultuser)
                        .error(R.drawable.img_defaultuser)
                        .resize(200,200)
                        .centerCrop()
                        .into(ivProfile);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (userDTO.getEmail() != null)
        {
            email = userDTO.getEmail();
        }
        if (userDTO.getGender() != null)
        {
            gender = userDTO.getGender();
        }

        // The snapshot is taken only after every field is filled, so it matches exactly what the
        // screen shows at load time.
        try{
            firstNameStored = firstName;
            lastNameStored = lastName;
            countryCodeStored = countryCode;
            mobileNumberStored = mobileNumber;
            cityStored = city;
            targetExamStored = targetExam;
            profileImageStored = profileImage;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called by both checkConditons and dataEdited, so validation and comparison always work on
     * what is currently on screen.
     */
    private void getValues()
    {
        firstName = etFirstName.getText().toString();
        lastName = etLastName.getText().toString();
        countryCode = etCountryCode.getText().toString();
        mobileNumber = etMobileNumber.getText().toString();
        // Keeps only the last ten characters when ten or more are typed; for example
        // "919876543210" (12 characters) becomes substring(2), "9876543210". Shorter input is kept
        // as typed.
        if (mobileNumber.length() >= 10)
        {
            mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
        }
        city = etCity.getText().toString();
        targetExam= etTargetExam.getText().toString();
    }

    /**
     * A new DTO is built instead of changing the session object, so the session stays as it was
     * until the server accepts the edit in AsyncEditProfile.
     */
    private void setValuesInDTO()
    {
        userDTO = new UserDTO();

        userDTO.setFirstName(firstName);
        userDTO.setLastName(lastName);
        userDTO.setCountryCode(countryCode);
        userDTO.setMobileNumber(mobileNumber);
        userDTO.setCity(city);
        userDTO.setClassName(targetExam);
        // The file at profileImage is Base64-encoded into the DTO and its MIME type is stored in
        // imageExtension for the request. A read failure is caught and printed, and the DTO is
        // then sent without an image.
        if (profileImage != null && !profileImage.isEmpty())
        {
            try {
                userDTO.setProfileImage(utilities.readFileAsBase64String(profileImage));
                imageExtension = utilities.autoDetectMimeType(profileImage);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        userDTO.setEmail(email);
        userDTO.setGender(gender);
        // The institute name is not on the form and is taken from the session user, so a session
        // user must exist when this runs.
        userDTO.setInstituteName(appSession.getUserDTO().getInstituteName());
    }


    /**
     * Reuses the activity's shared toolbar. It becomes the support action bar, gets this screen's
     * title and a white background, and shows only the left icon, which onClick treats as back.
     */
    private void initToolBar()
    {
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.edit_profile));
        ActionBar actionBab = ((MainActivity) getActivity()).getSupportActionBar();


        rlToolbar = (RelativeLayout)getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = (FontIcon)getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon)getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView)getActivity().findViewById(R.id.tv_toolbar_title);
        tvToolBarTitle.setText(getResources().getString(R.string.edit_profile));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        tvToolBarTitle.setTextColor(getResources().getColor(R.color.primary_font_color));
        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.GONE);
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("");
        fiSettingRight.setTextSize(18);
        fiSetting.setTextColor(getResources().getColor(R.color.footer_font_color));

        // Both icons route to this fragment's onClick, but only fi_setting has a case there.
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);


        actionBab.show();
    }

    /**
     * Looks the form views up inside the inflated layout, not the activity, and wires the image
     * and the update button to onClick.
     */
    private void initiView()
    {
        etFirstName = (EditText) rootView.findViewById(R.id.et_first_name);
        etLastName = (EditText) rootView.findViewById(R.id.et_last_name);
        etMobileNumber = (EditText) rootView.findViewById(R.id.et_mobile_no);
        etCountryCode = (EditText) rootView.findViewById(R.id.et_country_code);
        etCity = (EditText) rootView.findViewById(R.id.et_city);
        etTargetExam = (EditText) rootView.findViewById(R.id.et_target_exam);
        ivProfile = (ImageView) rootView.findViewById(R.id.iv_profile);
        btUpdateProfile = (Button) rootView.findViewById(R.id.bt_update_profile);


        ivProfile.setOnClickListener(this);
        btUpdateProfile.setOnClickListener(this);
    }

    private void initiProgress()
    {
        progressBar = new ProgressDialog(getActivity());
        // ProgressDialog.show creates and displays the dialog. The custom loader layout and
        // transparent window background are then applied and it is dismissed straight away. Both
        // tasks later show and hide this same instance.
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The user cannot dismiss the loader with back while a request runs.
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            case R.id.iv_profile:
                showPictureDialog();
                break;
            case R.id.bt_update_profile:
                // Validation runs first so the fields are read from the screen, then the network
                // is checked, and only then is the DTO built and the upload started. On failure
                // every collected message is shown in one dialog.
                if (checkConditons()) {
                    if (utilities.isNetworkAvailable()) {
                        setValuesInDTO();
                        AsyncEditProfile asyncEditProfile = new AsyncEditProfile();
                        asyncEditProfile.execute();
                    } else {
                      Toast.makeText(getActivity(), ""+getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // The callbacks are empty, so the dialog only informs and leaves the form as
                    // it is.
                    dialogError(context, "Whoops", errorList, new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                }
        }
    }

    /**
     * The item index drives the switch below: 0 is gallery, 1 is camera and 2 is delete. Delete
     * needs a network connection and goes straight to the server without a confirmation step.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(context);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Select photo from gallery",
                "Capture photo from camera",
                "Delete profile image"
        };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                            case 2:
                                if (utilities.isNetworkAvailable()) {
                                    AsyncDeleteProfileImage deleteProfileImage = new AsyncDeleteProfileImage();
                                    deleteProfileImage.execute();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                                }

                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Asks the server to remove the profile image. onPreExecute shows the shared loader and
     * doInBackground calls UrlDAO off the main thread. onPostExecute treats status 1 as success, 0
     * as a server message, 3 as a message followed by logout, and null as a load failure.
     */
    public class AsyncDeleteProfileImage extends AsyncTask<Void,ResponseDTO,ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If showing the loader throws, the exception is printed and the request still runs.
            try {
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            ResponseDTO responseDTO = urlDAO.deleteProfileImage();
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            // Dismissed before any branch, so the loader goes away on every outcome.
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    UserDTO dto = appSession.getUserDTO();
                    // A non-empty name from the server replaces the session image and an empty
                    // string clears it to null. A null name leaves the session image as it was.
                    if (responseDTO.getProfleImage() != null)
                    {
                        if (!responseDTO.getProfleImage().isEmpty())
                        {
                            dto.setProfileImage(responseDTO.getProfleImage());
                        }else {
                            dto.setProfileImage(null);
                        }
                    }
                    // The name, phone, city and exam fields are written into the session user
                    // from the loaded snapshot; the delete request itself does not send them.
                    dto.setFirstName(firstNameStored);
                    dto.setLastName(lastNameStored);
                    dto.setMobileNumber(mobileNumberStored);
                    dto.setCountryCode(countryCodeStored);
                    dto.setCity(cityStored);
                    dto.setClassName(targetExamStored);
                    appSession.setUserDTO(dto);
                    // Clearing the local path makes setValuesInDTO skip the image on the next
                    // update.
                    profileImage = "";

                    try {
                        // Reloads the picture from the updated session name; the placeholder and
                        // error drawables cover the case where no image remains.
                        Picasso.with(getContext())
                                .load(appSession.getUrlDto().getProfileImage()+ appSession.getUserDTO().getProfileImage())
                                .placeholder(R.drawable.img_defaultuser)
                                .error(R.drawable.img_defaultuser)
                                .resize(200,200)
                                .centerCrop()
                                .into(ivProfile);
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                }else if (responseDTO.getStatusCode() == 3)
                {
                    // The dialog is shown and logout runs right after it, without waiting for the
                    // user to close the dialog.
                    dialogMessage(context, "Whoops", responseDTO.getMessage() + "", new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                // A null response means the request produced no result. The try also guards
                // getResources, which needs the fragment to still be attached.
                try {
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a chooser over the external images collection. The pick comes back to onActivityResult
     * under request code 111.
     */
    public void choosePhotoFromGallary() {

        Intent galleryIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(galleryIntent,""), 111);
    }

    /**
     * Creates a new file under /DCIM/PICTURES and asks the camera to write there, keeping the URI
     * in cameraUri and in the session. The result comes back under 112. Any failure while building
     * the file or intent is printed and nothing is launched.
     */
    private void takePhotoFromCamera() {

        Intent takePictureFromCamera;
        try {
            takePictureFromCamera = new Intent();
            takePictureFromCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The millisecond timestamp gives each capture its own file name.
            String fileName = "IMAGE_" + System.currentTimeMillis() + ".jpg";


            cameraUri = Uri.fromFile(utilities.getNewFile("/DCIM/PICTURES", fileName));
            appSession.setImageUri(cameraUri);

            takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            takePictureFromCamera.putExtra("return-data", true);
            startActivityForResult(takePictureFromCamera, 112);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three stages of the image flow. Gallery (111) and camera (112) results are resolved
     * to a URI and handed to the crop screen, whose result is compressed into profileImage and
     * shown. Request 113 with result 0 only restores a preview from the last known path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        appSession = new AppSession(getActivity());
        // A successful crop result is handled here. Its path is compressed and becomes the image
        // that will be uploaded.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                cropPicturePath = result.getUri().getPath();
                profileImage = cropPicturePath;
                String newFile = utilities.getNewFile("/DCIM/COMPRESS", "abcde.jpg").getPath();
                // compressImage reads the cropped file and writes to the given destination. Its
                // return value becomes profileImage, which setValuesInDTO later encodes.
                profileImage = new ImageCompression().compressImage(cropPicturePath, newFile);
                // Clearing the URI first makes the ImageView reload even when the new URI equals
                // the previous one.
                ivProfile.setImageURI(null);
                ivProfile.setImageURI(Uri.parse(profileImage));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        }  else if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 111) {
                // GALLERY IMAGE PICK
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // When the URI cannot be turned into a file path (null or empty result),
                        // the raw URI path is used instead.
                        picturePath = utilities.getAbsolutePath(uri);
                        if (picturePath == null || picturePath.equals("")) {
                            picturePath = uri.getPath();
                        }
                        appSession.setImagePath(picturePath);
                        Log.i(getClass().getName(), "GALLERY picturePath : "+picturePath);

                        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{picturePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = Uri.parse("content://media/external/images/media");
                            uri = Uri.withAppendedPath(baseUri, "" + id);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // CROP ACTIVITY

                        CropImage.activity(uri)
                                .start(getContext(), EditFragment.this);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 112) {
                // CAMERA IMAGE CAPTURE
                try {
                    // When cameraUri is not set in this instance, the URI the camera returned in
                    // the result intent is used instead. A null intent here throws and ends in the
                    // capture error toast.
                    if (cameraUri == null) {
                        cameraUri = data.getData();
                    }
                    if (cameraUri != null) {
                        picturePath = utilities.getAbsolutePath(cameraUri);
                        if (picturePath == null || picturePath.equals("")) {
                            picturePath = cameraUri.getPath();
                        }
                        appSession.setImagePath(picturePath);
                        Log.i(getClass().getName(), "CAMERA picturePath : "+picturePath);

                        // Same MediaStore lookup as the gallery branch, replacing cameraUri with a
                        // content URI when a row matches.
                        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{picturePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = Uri.parse("content://media/external/images/media");
                            cameraUri = Uri.withAppendedPath(baseUri, "" + id);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // CROP ACTIVITY
                        CropImage.activity(cameraUri)
                                .start(getContext(), EditFragment.this);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.camera_capture_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.camera_capture_error), Toast.LENGTH_LONG).show();
                }
            }
        }

        // This runs separately from the branches above; result 0 is Activity.RESULT_CANCELED. The
        // path candidates are tried in order, cropPicturePath, the session crop path, picturePath
        // and then the session image path, and the first one that names an existing file is shown.
        // If none does, a crop error is shown.
        if (requestCode == 113 && resultCode == 0) {
            try {
                // Fall back to the last known image path
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = appSession.getCropImagePath();
                }
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = picturePath;
                }
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    // A null session image path throws here and lands in the catch, which shows
                    // the crop error.
                    cropPicturePath = appSession.getImagePath().toString();
                }

                Log.i(getClass().getName(), "CROP cropPicturePath : "+cropPicturePath);

                if (cropPicturePath != null && !cropPicturePath.equals("") && new File(cropPicturePath).isFile()) {
                    ivProfile.setImageURI(Uri.parse(cropPicturePath));
                } else {
                    Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * On API 23 and later, when the camera permission is not granted, camera and external storage
     * write are requested together under code 1001. Only the camera grant is checked, so storage
     * is requested only alongside a missing camera grant.
     */
    public void getPermissionImage()
    {
        if (Build.VERSION.SDK_INT >= 23) {
            int i = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (i != PackageManager.PERMISSION_GRANTED) {


                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1001);
            }

        }
    }

    /**
     * Collects whichever of the two SMS permissions are missing and requests them through the
     * activity with code 101. It returns true only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int receiveSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }
        return true;
    }

    /**
     * Refreshes the fields through getValues, then adds one message per empty field in screen
     * order, so every problem is reported at once. For example, an empty first name and an empty
     * city give two messages and false. Only emptiness is checked, so a field holding only spaces
     * passes.
     */
    private boolean checkConditons()
    {
        errorList.clear();
        getValues();
        boolean check = true;
        if (firstName.length() == 0)
        {
            errorList.add("Enter First Name");
            check = false;
        }
        if (lastName.length() == 0)
        {
            errorList.add("Enter Last Name");
            check = false;
        }
        if (countryCode.length() == 0)
        {
            errorList.add("Enter Country Code");
            check = false;
        }
        if (mobileNumber.length() == 0)
        {
            errorList.add("Enter Mobile Number");
            check = false;
        }
        if (city.length() == 0)
        {
            errorList.add("Enter City");
            check = false;
        }
        if (targetExam.length() == 0)
        {
            errorList.add("Enter Target Exam");
            check = false;
        }
        // The keyboard is hidden whatever the outcome, so the error dialog or loader is not
        // covered.
        utilities.hideKeybord(rootView);
        return check;
    }

    /**
     * Sends the DTO built by setValuesInDTO together with imageExtension. On status 1 it toasts
     * the server message, merges the edits into the session user and leaves the screen. Statuses 0
     * and 3 and a null response are handled as in the delete task.
     */
    public class AsyncEditProfile extends AsyncTask<Void,ResponseDTO,ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            ResponseDTO responseDTO = urlDAO.editProfile(userDTO, imageExtension);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                if (responseDTO.getStatusCode() == 1) {
                    Toast.makeText(context,responseDTO.getMessage(),Toast.LENGTH_SHORT).show();
                    UserDTO dto = appSession.getUserDTO();
                    // Unlike the delete task, a null or empty image name from the server leaves
                    // the session image untouched.
                    if (responseDTO.getProfleImage() != null)
                    {
                        if (!responseDTO.getProfleImage().isEmpty())
                            dto.setProfileImage(responseDTO.getProfleImage());
                    }
                    // The working fields are written onto the object read from the session, so
                    // values this screen does not edit, such as email and institute name, stay as
                    // stored.
                    dto.setFirstName(firstName);
                    dto.setLastName(lastName);
                    dto.setMobileNumber(mobileNumber);
                    dto.setCountryCode(countryCode);
                    dto.setCity(city);
                    dto.setClassName(targetExam);
                    appSession.setUserDTO(dto);
                    // Leaves the screen only after the session holds the new values, so the
                    // previous screen can read them.
                    getActivity().onBackPressed();
                }else if (responseDTO.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", responseDTO.getMessage(), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                }else if (responseDTO.getStatusCode() == 3)
                {
                    dialogMessage(context, "Whoops", responseDTO.getMessage() + "", new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                    ((MainActivity) context).logout();
                }
            } else {
                try {
                    dialogMessage(context, "Whoops", getResources().getString(R.string.problem_retriving_data), new OnDialogConfirmListenerValidation() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }

                        @Override
                        public void onRateUs() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This rereads the EditTexts through getValues and compares the values with the snapshot taken
     * in setValue. The profile image is not part of the comparison.
     */
    public boolean dataEdited()
    {
        getValues();
        boolean check = false;
        // Each OR short-circuits, so the chain is true as soon as one field differs. The mobile
        // number is compared after getValues keeps its last ten characters: a stored "9876543210"
        // retyped as "+919876543210" (13 characters) becomes "9876543210" again and counts as
        // unchanged.
        check = !firstName.equals(firstNameStored);
        check = check || !lastName.equals(lastNameStored);
        check = check || !countryCode.equals(countryCodeStored);
        check = check || !mobileNumber.equals(mobileNumberStored);
        check = check || !city.equals(cityStored);
        check = check || !targetExam.equals(targetExamStored);
        // The keyboard is hidden on every call, whether or not a change was found.
        utilities.hideKeybord(rootView);
        return check;
    }
}
