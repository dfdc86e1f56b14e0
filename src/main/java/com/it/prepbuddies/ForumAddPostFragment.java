/*
 * Shows a form for writing a forum post under a category, subcategory, subject and, unless the
 * type is "Subject", a topic, and sends it to the server. Index strings from the fragment
 * arguments point into the static ForumFragment.forumDTOList, which is read once to label the
 * header and again on submit to pick the ids. A gallery pick (request 111) goes to the cropper
 * (request 203), whose output is compressed and previewed, and its path is kept in commentImage.
 * Posting validates the two text fields into errorList, then AsyncSubmitPost base64-encodes the
 * image off the main thread, calls UrlDAO.forumSubmitPost and reacts to the response status.
 */
package com.it.prepbuddies;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.dto.ResponseDTO;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.BaseFragment;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.ImageCompression;
import com.it.prepbuddies.utils.OnDialogConfirmListenerValidation;
import com.it.prepbuddies.utils.Utilities;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForumAddPostFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private RelativeLayout rlToolbar;
    private TextView tvSubcategory, tvSubcategoryNext, tvSubcategoryTopic;
    private TextView tvToolBarTitle, tvSubcategoryTopicItem, tvPostImage;
    private FontIcon fiSetting, fiSettingRight;
    private EditText etShortDesc, etDescription;
    private ImageView ivImage;
    private Button btPost;
    /**
     * Equals "Subject" when the post targets a subject only: the topic label is hidden and an
     * empty topic id is sent. Any other value, including the default empty string, uses the topic
     * at topicPosition.
     */
    private String type = "";
    /**
     * Indexes into ForumFragment.forumDTOList and its nested lists; a key missing from the
     * arguments leaves that index at 0.
     */
    private int subjectPosition, groupPosition, childPosition, topicPosition;
    private View rootView;
    private Utilities utilities;
    private AppSession appSession;
    /**
     * Refilled by checkConditons with one message per empty field and shown by dialogError when
     * posting is refused.
     */
    private ArrayList<String> errorList;
    private ProgressDialog progressBar;
    private Bundle bundle;
    /**
     * cropPicturePath holds the cropper's output, picturePath the picked gallery path, and
     * commentImage the compressed file that is uploaded; shortDesc and description are copies
     * taken by checkConditons and read later by the background task.
     */
    private String cropPicturePath = "", picturePath = "", commentImage = "", shortDesc = "", description = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_add_post_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        utilities = Utilities.getInstance(context);
        appSession = new AppSession(context);

        errorList = new ArrayList<>();
        bundle = getArguments();
        // Positions arrive as strings, so a present key whose value is not a number, or is null,
        // makes Integer.parseInt throw NumberFormatException.
        if (bundle != null) {
            if (bundle.containsKey("groupPosition")) {
                groupPosition = Integer.parseInt(bundle.getString("groupPosition"));
            }
            if (bundle.containsKey("childPosition")) {
                childPosition = Integer.parseInt(bundle.getString("childPosition"));
            }
            if (bundle.containsKey("subjectPosition")) {
                subjectPosition = Integer.parseInt(bundle.getString("subjectPosition"));
            }
            if (bundle.containsKey("topicPosition")) {
                topicPosition = Integer.parseInt(bundle.getString("topicPosition"));
            }
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }
        // The navigation and app bar are static fields on MainActivity; the app bar is hidden
        // here, but initToolBar makes it visible again right after, so only the navigation stays
        // hidden.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        initToolBar();
        initiProgress();
        // initiView must run before the labels below are set, because it binds those TextViews.
        initiView();
        // Each label walks the nested lists by the stored indexes; an index past a list's end
        // throws IndexOutOfBoundsException.
        tvSubcategory.setText(ForumFragment.forumDTOList.get(groupPosition).getCategoryTitle());
        tvSubcategoryNext.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getTitle());
        tvSubcategoryTopic.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getName());
        // For example, type "Subject" hides the fourth label, while "Topic" shows the title of
        // topic topicPosition under the chosen subject.
        if (type.equals("Subject")) {
            tvSubcategoryTopicItem.setVisibility(View.GONE);
        } else {
            tvSubcategoryTopicItem.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getTopics().get(topicPosition).getTitle());
        }
        // Both requests run on each view creation and ask only for permissions not yet granted.
        getPermissionImage();
        checkAndRequestPermissions();
    }

    /**
     * Reuses the activity's toolbar rather than one in this layout: sets the title, a white
     * background and two icons that both lead back through onClick.
     */
    private void initToolBar() {
        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_post_));
        ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();

        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = (FontIcon) getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = (FontIcon) getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = (TextView) getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.add_post_));
        toolbar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));

        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);
        // Sets the left FontIcon by its numeric glyph code.
        fiSetting.setIcon(59968);
        fiSetting.setTextSize(20);
        fiSettingRight.setText("Cancel");
        fiSettingRight.setTextSize(18);
        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        supportActionBar.show();
    }

    private void initiView() {
        tvSubcategory = rootView.findViewById(R.id.tv_subcategory);
        tvSubcategoryNext = rootView.findViewById(R.id.tv_subcategory_next);
        tvSubcategoryTopic = rootView.findViewById(R.id.tv_subcategory_topic);
        tvSubcategoryTopicItem = rootView.findViewById(R.id.tv_subcategory_topic_item);
        etShortDesc = rootView.findViewById(R.id.et_short_desc);
        etDescription = rootView.findViewById(R.id.et_description);
        tvPostImage = rootView.findViewById(R.id.tv_post_image);
        ivImage = rootView.findViewById(R.id.iv_post_image);
        btPost = rootView.findViewById(R.id.bt_post);

        tvSubcategoryTopic.setOnClickListener(this);
        tvPostImage.setOnClickListener(this);
        btPost.setOnClickListener(this);
    }

    /**
     * Showing the dialog once through ProgressDialog.show lets its content be swapped for the
     * loader layout and its window made transparent; it is then dismissed and stays hidden until
     * AsyncSubmitPost shows it again. The instance from the constructor is replaced.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = android.app.ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fi_setting:
                getActivity().onBackPressed();
                break;
            case R.id.fi_setting_right:
                getActivity().onBackPressed();
                break;
            case R.id.tv_post_image:
                choosePhotoFromGallary();
                break;
            case R.id.bt_post:
                // Validation runs before the network check, so an offline user with empty fields
                // sees the error dialog, not the connection toast.
                if (checkConditons()) {
                    if (utilities.isNetworkAvailable()) {
                        // A fresh task is made for each tap, since an AsyncTask instance can be
                        // executed only once.
                        new ForumAddPostFragment.AsyncSubmitPost().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // All three callbacks are empty, so the dialog only informs.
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
                break;

        }
    }
    public void getPermissionImage() {
        // Runtime permissions exist only from API 23. The check looks at CAMERA alone, so when the
        // camera is already granted, storage is not requested here even if it is missing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        }
    }

    /**
     * Builds a list of only the missing SMS permissions, for example RECEIVE_SMS granted and
     * READ_SMS not gives a request for READ_SMS alone. Returns false when a request was made and
     * true when both were already granted; onViewCreated ignores the result.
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
     * Opens a chooser with an empty title over the gallery pick intent; the result returns to
     * onActivityResult with request code 111.
     */
    public void choosePhotoFromGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, ""), 111);

    }

    /**
     * Handles three results: a finished crop (203), a gallery pick (111) that is forwarded to the
     * cropper, and a cancelled request 113 that falls back through stored paths. The crop and pick
     * branches are exclusive; the 113 branch is a separate if.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        appSession = new AppSession(getActivity());
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                // A null result or URI throws here and is caught below, ending in the crop error
                // toast.
                String resultUri = result.getUri().getPath();
                cropPicturePath = resultUri;
                commentImage = cropPicturePath;
                // The compressed output always goes to the same file name under /DCIM/COMPRESS, so
                // each new crop overwrites the last; commentImage takes whatever path
                // compressImage returns.
                File newFile = utilities.getNewFile("/DCIM/COMPRESS", "abcde.jpg");
                String filename = newFile.getPath();
                ImageCompression imageCompression = new ImageCompression();
                commentImage = imageCompression.compressImage(cropPicturePath, filename);
                ivImage.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(commentImage);
                ivImage.setImageURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode != Activity.RESULT_CANCELED
                && requestCode == 111) {
            // Reached for request 111 with any result code other than RESULT_CANCELED; a null data
            // intent makes getData throw, which the catch turns into the gallery error toast.
            try {
                Uri contentURI = data.getData();
                if (contentURI != null) {
                    //GALLERY OR FILE
                    picturePath = utilities.getAbsolutePath(contentURI);
                    // When no absolute path can be resolved, the URI's own path is used instead.
                    if (picturePath == null || picturePath.equals("")) {
                        picturePath = contentURI.getPath();
                    }
                    // Saved in the session so the request-113 fallback can find it later.
                    appSession.setImagePath(picturePath);
                    Log.i(getClass().getName(), "GALLERY picturePath : " + picturePath);

                    String[] columns = {MediaStore.Images.Media._ID};
                    String where = MediaStore.Images.Media.DATA + "=? ";
                    String[] selection = {picturePath};
                    Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, selection, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        Uri contentUri = Uri.parse("content://media/external/images/media/" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        // The cropper reports back to this fragment's onActivityResult, where the
                        // 203 branch handles it.
                        CropImage
                                .activity(contentUri)
                                .start(getContext(), this);
                    } else {
                        CropImage
                                .activity(contentURI)
                                .start(getContext(), this);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
            }
        }
        // On a cancelled request 113, tries in order the current crop path, the crop path saved in
        // AppSession, the gallery path and the saved image path; each step replaces the value only
        // when the previous one is null, empty or not an existing file.
        if (requestCode == 113
                && resultCode == Activity.RESULT_CANCELED) {
            try {
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = appSession.getCropImagePath();
                }

                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    cropPicturePath = picturePath;
                }

                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    // A null from getImagePath would make toString throw, which the catch reports
                    // as a crop error.
                    cropPicturePath = appSession.getImagePath().toString();
                }

                Log.i(getClass().getName(), "CROP cropPicturePath : " + cropPicturePath);
                if (cropPicturePath == null || cropPicturePath.equals("") || !new File(cropPicturePath).isFile()) {
                    Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
                } else {
                    // Only the preview changes here; commentImage is untouched, so the upload uses
                    // whatever it held before.
                    Uri uri = Uri.parse(cropPicturePath);
                    ivImage.setImageURI(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when both fields are non-empty, refilling errorList with one message per
     * empty field; for example both empty gives two messages and false.
     */
    private boolean checkConditons() {
        boolean valid = true;
        errorList.clear();
        // Copies the text into fields that doInBackground reads, keeping the background thread
        // away from the EditTexts.
        shortDesc = etShortDesc.getText().toString();
        description = etDescription.getText().toString();

        // Only length is checked, so a field holding just a space passes.
        if (shortDesc.length() == 0) {
            valid = false;
            errorList.add("Enter short description");
        }
        if (description.length() == 0) {
            valid = false;
            errorList.add("Enter description");
        }

        // The keyboard is hidden on every validation, whether it passes or fails.
        utilities.hideKeybord(rootView);
        return valid;
    }


    /**
     * Runs the submit request off the main thread, with the loader shown from onPreExecute until
     * onPostExecute.
     */
    public class AsyncSubmitPost extends AsyncTask<Void, ResponseDTO, ResponseDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog still showing before showing it again; setCancelable(false)
            // from initiProgress keeps it up until the request ends.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {
            UrlDAO urlDAO = new UrlDAO(getActivity());
            String imageBase64 = "";
            String encodingType = "";
            // If the base64 read throws, imageBase64 stays empty; if the read succeeds but MIME
            // detection throws, the image is sent with an empty encoding type.
            if (commentImage != null && !commentImage.isEmpty()) {
                try {
                    imageBase64 = utilities.readFileAsBase64String(commentImage);
                    encodingType = utilities.autoDetectMimeType(commentImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    encodingType = "";
                }
            } else {
                imageBase64 = "";
                encodingType = "";
            }

            // Ids are turned into strings with "" +; for type "Subject" the topic id is the empty
            // string. The list is read again here by the same indexes used for the header labels.
            ResponseDTO apiResponseDTO = urlDAO.forumSubmitPost(
                    "" + ForumFragment.forumDTOList.get(groupPosition).getCategoryId(),
                    "" + ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getId(),
                    "" + ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getId(),
                    type.equals("Subject") ? "" : "" + ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getTopics().get(topicPosition).getId(),
                    shortDesc, description, imageBase64, encodingType);
            return apiResponseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO responseDTO) {
            super.onPostExecute(responseDTO);
            progressBar.dismiss();
            if (responseDTO != null) {
                // Status 1 shows the server message and goes back; status 0 shows it in a dialog;
                // any other code only dismisses the loader.
                if (responseDTO.getStatusCode() == 1) {
                    try {
                        Toast.makeText(context, responseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                        // getActivity() returns null if the fragment was detached before the
                        // request ended; the try keeps that from crashing.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (responseDTO.getStatusCode() == 0) {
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
                }
            } else {
                try {
                    // A null response, where no usable reply came back, gets a generic retrieval
                    // error dialog.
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
}
