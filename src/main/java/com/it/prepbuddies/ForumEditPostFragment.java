/*
 * Lets the user edit an existing forum post: it reads the post, a category path and a type from
 * its arguments, fills the form, and sends the changed text and an optional image to the server.
 * onViewCreated parses the arguments, hides the activity's bottom navigation, builds the toolbar,
 * progress dialog and views, fills the category breadcrumb from the static
 * ForumFragment.forumDTOList, asks for permissions and then copies the post into the form. Picking
 * a picture goes gallery, then crop, then compression, and the resulting path lands in
 * commentImage. The post button validates both text fields into shortDesc and description, then
 * AsyncSubmitPost encodes the image, calls UrlDAO.forumEditPost off the main thread and acts on
 * the returned status code.
 */
package com.it.prepbuddies;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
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

import com.google.gson.Gson;
import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.dto.ForumPostDetailDTO;
import com.it.prepbuddies.dto.ResponseDTO;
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
 * Fragment that serves as its own click listener for the toolbar icons, the topic label, the image
 * label and the post button, so every click is routed through onClick by view id.
 */
public class ForumEditPostFragment extends BaseFragment implements View.OnClickListener {

    private Context context;
    private Bundle bundle;
    private View rootView;
    private AppSession appSession;
    private Utilities utilities;

    private RelativeLayout rlToolbar;
    private FontIcon fiSetting, fiSettingRight;
    private TextView tvToolBarTitle, tvSubcategory, tvSubcategoryNext, tvSubcategoryTopic, tvSubcategoryTopicItem;
    private ProgressDialog progressBar;
    private ArrayList<String> errorList;

    private Button btPost;
    private EditText etShortDesc, etDescription;

    //Handling Imagecropping and picture selection
    private String type = "";
    /**
     * Path of the latest cropped file, read by the 113 branch of onActivityResult, which falls
     * back through other paths when this one is empty or not an existing file.
     */
    private String cropPicturePath = "";
    private String picturePath = "";
    /**
     * Image sent on submit; setValues first sets it to the post's server image name, and a
     * successful crop replaces it with a local compressed file path.
     */
    private String commentImage = "";
    /**
     * Full URL of the post's current image (forum image base URL plus file name); it stays empty
     * when the post had no image and is sent with the edit as is.
     */
    private String oldImage = "";
    /**
     * Hold the values that go to the server; checkConditons overwrites shortDesc and description
     * from the text boxes right before each submit.
     */
    private String shortDesc = "", description = "", postId = "";

    /**
     * Indexes into ForumFragment.forumDTOList (category, subcategory, subject, topic); any key
     * missing from the arguments leaves its index at 0.
     */
    private int groupPosition, childPosition, subjectPosition, topicPosition;

    /**
     * Post being edited, parsed from the "PostEdit" JSON argument; setValues reads it without a
     * null check, so that argument must be present.
     */
    private ForumPostDetailDTO postDetailDTO;

    private TextView tvPostImage;
    private ImageView ivImage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the add-post layout; initiView later relabels the button to the update text.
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


        // Each position comes in as a string and goes through Integer.parseInt, so a non-numeric
        // value throws NumberFormatException here.
        bundle = getArguments();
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
            if (bundle.containsKey("PostEdit")) {
                String getJsonString = bundle.getString("PostEdit");
                postDetailDTO = new Gson().fromJson(getJsonString, ForumPostDetailDTO.class);
            }
        }


        // These are static views on MainActivity, so hiding them affects the whole activity until
        // another screen shows them again; initToolBar shows appBarLayout again just after.
        MainActivity.navigation.setVisibility(View.GONE);
        MainActivity.appBarLayout.setVisibility(View.GONE);

        // Order matters: initiView must run before the breadcrumb and setValues touch its views,
        // and initiProgress must run before any submit uses progressBar.
        initToolBar();
        initiProgress();
        initiView();

        // Walks the shared static list by the parsed indexes, e.g. groupPosition 1, childPosition
        // 0, subjectPosition 2 reads category 1, its subcategory 0 and that subcategory's subject
        // 2; an index past a list's end throws IndexOutOfBoundsException.
        tvSubcategory.setText(ForumFragment.forumDTOList.get(groupPosition).getCategoryTitle());
        tvSubcategoryNext.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getTitle());
        tvSubcategoryTopic.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getName());

        // type defaults to an empty string, so any value other than "Subject", including no type
        // at all, takes the topic branch and needs a valid topicPosition.
        if (type.equals("Subject")){
            tvSubcategoryTopicItem.setVisibility(View.GONE);
        }else {
            tvSubcategoryTopicItem.setText(ForumFragment.forumDTOList.get(groupPosition).getSubcategories().get(childPosition).getSubjects().get(subjectPosition).getTopics().get(topicPosition).getTitle());
        }


        getPermissionImage();

        checkAndRequestPermissions();

        setValues();
    }

    /**
     * Takes over the activity's shared toolbar: sets it as the support action bar, paints it
     * white, sets the title text and turns both setting icons into a back icon on the left and a
     * "Cancel" text on the right.
     */
    private void initToolBar() {

        MainActivity.appBarLayout.setVisibility(View.VISIBLE);
        Toolbar mToolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((MainActivity) getActivity()).setSupportActionBar(mToolBar);
        mToolBar.setTitle(getResources().getString(R.string.edit_post_));

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        rlToolbar = getActivity().findViewById(R.id.rl_toolbar);
        fiSetting = getActivity().findViewById(R.id.fi_setting);
        fiSettingRight = getActivity().findViewById(R.id.fi_setting_right);
        tvToolBarTitle = getActivity().findViewById(R.id.tv_toolbar_title);

        tvToolBarTitle.setText(getResources().getString(R.string.edit_post_));
        mToolBar.setBackgroundColor(getResources().getColor(R.color.white_color));
        rlToolbar.setBackgroundColor(getResources().getColor(R.color.white_color));


        fiSetting.setVisibility(View.VISIBLE);
        fiSettingRight.setVisibility(View.VISIBLE);


        // Icon is given as a font code point for the FontIcon view.
        fiSetting.setIcon(0xea40);
        fiSetting.setTextSize(20);

        fiSettingRight.setText("Cancel");
        fiSettingRight.setTextSize(18);


        fiSetting.setOnClickListener(this);
        fiSettingRight.setOnClickListener(this);
        actionBar.show();
    }

    /**
     * Binds the form views from this fragment's own layout, whereas initToolBar finds its views in
     * the activity.
     */
    private void initiView() {

        tvSubcategory = rootView.findViewById(R.id.tv_subcategory); // Top of category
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

        btPost.setText(getResources().getString(R.string.update));

    }

    /**
     * Shows and then dismisses the dialog at once so it is built with the custom loader layout and
     * transparent background, and can later be shown again by AsyncSubmitPost without rebuilding
     * it.
     */
    private void initiProgress() {
        progressBar = new ProgressDialog(getActivity());
        progressBar = ProgressDialog.show(getActivity(), "", "");
        progressBar.setContentView(R.layout.progress_loader);
        progressBar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressBar.setCancelable(false);
        progressBar.dismiss();
    }

    /**
     * Both toolbar icons just go back; the topic label is registered as a listener but has no case
     * here, so tapping it does nothing.
     */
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
                // Validation runs before the network check, so the error dialog lists every empty
                // field even when offline.
                if (checkConditons()) {
                    if (utilities.isNetworkAvailable()) {
                        new AsyncSubmitPost().execute();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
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

    /**
     * Copies the post into the form; Html.fromHtml turns stored markup into styled text, so the
     * boxes show formatted text rather than raw tags.
     */
    private void setValues() {
        postId = postDetailDTO.getPostId();
        shortDesc = postDetailDTO.getShortDescription();
        description = postDetailDTO.getDescription();
        commentImage = postDetailDTO.getImage();
        etShortDesc.setText(Html.fromHtml(shortDesc));
        etDescription.setText(Html.fromHtml(description));

        // The preview is only loaded and oldImage only set when the post has a non-empty image
        // name; the image URL is the forum image base URL from the session followed by that name.
        if (postDetailDTO.getImage() != null && !postDetailDTO.getImage().toString().isEmpty()) {

            oldImage = appSession.getUrlDto().getForumImage() + postDetailDTO.getImage();
            // Loads the current image scaled to 400 by 400 and centre-cropped, showing the default
            // user drawable while loading and on error.
            Picasso.with(context)
                    .load(oldImage)
                    .resize(400, 400)
                    .centerCrop()
                    .placeholder(R.drawable.img_defaultuser)
                    .error(R.drawable.img_defaultuser)
                    .into(ivImage);
        }
    }

    /**
     * On API 23 and up, checks only the camera permission; if it is missing, asks for camera and
     * write storage together under request code 1001.
     */
    public void getPermissionImage() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_ID_MULTIPLE_PERMISSIONS);
                return;
            }
        }

    }

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1001;

    /**
     * Collects whichever of the two SMS permissions are not granted and asks for them in one
     * request with code 101, returning false if it had to ask and true when both were already
     * granted.
     */
    private boolean checkAndRequestPermissions() {
        int ReceiveSMSPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECEIVE_SMS);
        int ReadSMSPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ReceiveSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.RECEIVE_SMS);
        }
        if (ReadSMSPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens a chooser over the gallery pick intent; the result comes back to onActivityResult with
     * request code 111.
     */
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // 111: gallery pick request
        startActivityForResult(Intent.createChooser(galleryIntent, ""), 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session is rebuilt because this callback can run before onViewCreated sets it, for
        // example after the activity was recreated.
        appSession = new AppSession(getActivity());

        // Crop result: takes the cropped file path, compresses it into a fixed file under
        // DCIM/COMPRESS, stores the compressed path in commentImage and shows it; any failure
        // shows the crop error toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                //get image uri form result
                Uri resultUri = result.getUri();
                //conver uri to string
                cropPicturePath = resultUri.getPath();
                //get compressed image
                commentImage = cropPicturePath;

                // The name is fixed, so every crop writes to the same destination file.
                String mpath = utilities.getNewFile("/DCIM/COMPRESS", "abcde.jpg").getPath();

                commentImage = new ImageCompression().compressImage(cropPicturePath, mpath);

                ivImage.setVisibility(View.VISIBLE);
                ivImage.setImageURI(Uri.parse(commentImage));


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 111) {
            try {
                Uri uri = data.getData();

                if (uri != null) {
                    picturePath = utilities.getAbsolutePath(uri);
                    if (picturePath == null || picturePath.equals("")) {
                        picturePath = uri.getPath();
                    }

                    appSession.setImagePath(picturePath);

                    Log.i(this.getClass().getName(), "GALLERY picturePath : " + picturePath);

                    // Looks up the MediaStore row whose DATA column equals the file path; if a row
                    // is found, its _ID builds a content URI under the external images collection,
                    // otherwise the picked URI is used as is.
                    Cursor cursor = getActivity().getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{picturePath}, null);
                    Uri imageUri = uri;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.parse("content://media/external/images/media/" + id);

                    }
                    // Closed whether or not a row matched.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Starts the crop activity with this fragment as the target, so its result
                    // comes back here with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(imageUri).start(getContext(), this);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.gallery_pick_error), Toast.LENGTH_LONG).show();
            }
        }

        // 113: picture crop request
        if (requestCode == 113 && resultCode == 0) {
            try {

                if (cropPicturePath == null || cropPicturePath.equals("")
                        || !(new File(cropPicturePath).isFile())) {
                    cropPicturePath = appSession.getCropImagePath();
                }
                if (cropPicturePath == null || cropPicturePath.equals("")
                        || !(new File(cropPicturePath).isFile())) {
                    cropPicturePath = picturePath;
                }
                if (cropPicturePath == null || cropPicturePath.equals("")
                        || !(new File(cropPicturePath).isFile())) {
                    cropPicturePath = appSession.getImagePath().toString();
                }

                Log.i(this.getClass().getName(), "CROP cropPicturePath : " + cropPicturePath);

                // The last fallback is checked once more; only an existing file reaches the
                // preview, anything else shows the crop error toast.
                if (cropPicturePath == null || cropPicturePath.equals("") || !(new File(cropPicturePath).isFile())) {
                    Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
                } else {
                    ivImage.setImageURI(Uri.parse(cropPicturePath));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.crop_action_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads both text boxes into the fields AsyncSubmitPost sends and collects one message per
     * empty field; e.g. an empty short description with description "hi" returns false with
     * errorList holding only "Enter short description". Text made only of spaces counts as filled.
     */
    private boolean checkConditons() {
        boolean flag = true;
        errorList.clear();

        shortDesc = etShortDesc.getText().toString();
        description = etDescription.getText().toString();

        if (shortDesc.length() == 0) {
            flag = false;
            errorList.add("Enter short description");

        }
        if (description.length() == 0) {
            flag = false;
            errorList.add("Enter description");
        }

        // The keyboard is hidden whether validation passes or fails.
        utilities.hideKeybord(rootView);
        return flag;
    }

    /**
     * Runs the edit request: shows the shared progress dialog, builds the image payload and calls
     * UrlDAO in the background, then shows the outcome on the main thread.
     */
    public class AsyncSubmitPost extends AsyncTask<Void, ResponseDTO, ResponseDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Dismissing first keeps a dialog that is still showing from an earlier submit from
            // stacking with a new one.
            if (progressBar.isShowing())
                progressBar.dismiss();
            progressBar.show();
        }

        @Override
        protected ResponseDTO doInBackground(Void... params) {

            UrlDAO obj = new UrlDAO(getActivity());

            String strImageData = "";
            String extension = "";

            // With a non-empty commentImage, the file is read as Base64 and its MIME type
            // detected; commentImage still holds the server image name unless a crop replaced it.
            // An exception leaves any value not yet set as an empty string, and the request is
            // still sent.
            if (commentImage != null && !commentImage.isEmpty()) {

                try {
                    strImageData = utilities.readFileAsBase64String(commentImage);
                    extension = utilities.autoDetectMimeType(commentImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Sends the post id, both texts, the encoded image, its type and the old image URL
            // together in one call; a null result is handled in onPostExecute.
            ResponseDTO responseDTO = obj.forumEditPost(postId, shortDesc, description, strImageData, extension, oldImage);
            return responseDTO;
        }

        @Override
        protected void onPostExecute(ResponseDTO result) {
            super.onPostExecute(result);


            // Dismissed before any branch, so the loader never stays up after the request ends.
            progressBar.dismiss();

            if (result != null) {

                // Status 1 means success: a toast with the server message, then back to the
                // previous screen; the try keeps an exception from getActivity after the fragment
                // is detached from escaping.
                if (result.getStatusCode() == 1) {

                    try {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.getStatusCode() == 0) {
                    dialogMessage(context, "Whoops", result.getMessage(), new OnDialogConfirmListenerValidation() {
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

                } else if (result.getStatusCode() == 3) {
                    dialogMessage(context, "Whoops", "" + result.getMessage(), new OnDialogConfirmListenerValidation() {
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
                // A null response shows a generic retrieval error, wrapped in a try because
                // getResources throws once the fragment is detached.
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
}
