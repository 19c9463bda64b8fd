/*
 * Lets the user review a recorded video file before publishing it. The screen fills in a dated
 * default title and a preset hashtag, and shows a frame from the video as the cover beside a
 * blurred copy and the duration. The user can pick up to five categories and swap the cover
 * through the camera or the gallery. Publishing runs as a chain of API callbacks, all arriving in
 * handleApiResponse: a media-request response starts UploadCoverTask, which PUTs the cover and
 * then publishes the post; a response carrying post_id asks for chunk upload URLs; and the URL
 * response hands the file to the background upload service and closes the screen. Fields such as
 * mediaId, mediaUploadUrl, postId and coverBitmap carry state between these steps, so each step
 * relies on the earlier ones having set them.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_EditText;
import com.seltevex.bbc.bigbigchannel.Service.Widget.CategoryToggleView;

import androidx.appcompat.app.AlertDialog;
import hk.com.cydara.bigbigchannel.R;
import model.Category;
import prefs.DeviceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener to every ApiClient call it makes, so each server reply comes back
 * through handleApiResponse and is told apart by its endpoint string.
 */
public class BBC_UploadVideoActivity extends BaseActivity implements ApiResponseListener {
    HorizontalScrollView tagScroll;
    ImageView leftArrow;
    ImageView rightArrow;
    ImageView coverImage;
    ImageView coverThumbnail;
    LinearLayout coverContainer;
    TextView coverLabel;
    TextView durationText;
    ImageView playButton;
    TextView publishButton;
    ImageView backButton;
    //network
    String postId;
    String mediaId;
    int thumbnailQuality = 100;
    String mediaUploadUrl;
    /**
     * Replaced with an empty list each time an upload-URL response arrives.
     */
    List<String> uploadedChunks;
    String videoUploadId;
    /**
     * Maps chunk numbers, starting at 1, to the upload URLs in the order they appear in
     * video_upload_urls. For example, three URLs become keys 1, 2 and 3.
     */
    HashMap<Integer, String> uploadUrls;


    String[] toolItems;
    //cover edit
    AlertDialog.Builder coverDialog;
    final int maxUploadThreads = 3;
    /**
     * Used when the extracted frame is saved as a PNG. PNG is lossless, so Android ignores the
     * quality argument for that format.
     */
    final int compressQuality = 100;
    /**
     * Decides what a tap on the cover area does. When true, the tap opens the camera or gallery
     * chooser. When false, the tap restores the frame taken from the video.
     */
    boolean useDefaultCover = true;
    VideoView previewVideo;
    PopupWindow popupWindow;
    BBC_EditText tagInput;
    //video info
    String coverWidth;
    String coverHeight;
    //video source file
    File videoFile;
    String videoFilePath;
    String deviceId;
    DeviceStore deviceStore;
    //categories
    String categoryListJson;
    LinearLayout categoryContainer;
    List<Category> categories;
    /**
     * Holds one entry per category id, each set to false when the categories are parsed.
     */
    HashMap<String, Boolean> selectionMap;

    /**
     * Holds the toggle views in the order they were tapped on. The click handler keeps this list
     * at five or fewer.
     */
    List<CategoryToggleView> selectedCategories;
    Dialog previewDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("UploadVideo");
        setContentView(R.layout.bbc_upload_video_page);
        try {
            // The category JSON and the video path both come from the launching intent. If there
            // are no extras, both stay null, and initViews then fails on the null path.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                categoryListJson = extras.getString("categoryList");
                videoFilePath = extras.getString("videoFilePath");
            }
            // Any exception during setup, including a missing videoFilePath, closes the screen so
            // it is never shown with listeners not yet attached.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An image URI waiting from the picker becomes the cover when the screen returns to the
        // foreground. Otherwise the flag is set back so that the next tap on the cover area opens
        // the chooser. This also runs after onCreate, so it overrides the false value that the
        // first extractCoverFromVideo leaves behind.
        if (pendingImageUri != null) {
            setCoverFromUri();
        } else {
            useDefaultCover = true;
        }
    }

    /**
     * Loads the image at pendingImageUri as the cover. It shows the image beside a copy blurred
     * with radius 25, and keeps a copy sized for upload in coverBitmap. Any failure is only
     * logged, leaving whatever the views already showed.
     */
    public void setCoverFromUri() {
        try {
            useDefaultCover = false;
            coverLabel.setText(getString(R.string.no_cover_text));
            Bitmap bitmap = null;
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pendingImageUri);
            coverImage.setImageBitmap(bitmap);
            coverThumbnail.setImageBitmap(AppConfig.blurBitmap(bitmap, 25,this));
            coverImage.setImageBitmap(bitmap);
            coverBitmap = bitmap;
            Log.d(logTag, "upload cover Image size width = " + coverBitmap.getWidth() + " | height = " + coverBitmap.getHeight());
            // Images wider than 400 px are scaled to exactly 400 by 300, so the aspect ratio is
            // not kept. For example, 1200x900 keeps its shape at 400x300, while 1080x1920 is
            // squeezed into 400x300. Images 400 px wide or narrower are uploaded at their own
            // size.
            if (coverBitmap.getWidth() > 400) {
                coverBitmap = Bitmap.createScaledBitmap(coverBitmap, 400, 300, false);
                Log.d(logTag, "scaleImage size width = " + coverBitmap.getWidth() + " | height = " + coverBitmap.getHeight());
            }
            // Clearing the URI stops the next onResume from loading the same image again.
            pendingImageUri = null;
            Log.d(logTag, "uploadBitmap Image size width = " + bitmap.getWidth() + " | height = " + bitmap.getHeight());

            // Writes to the same private file name as extractCoverFromVideo. MODE_PRIVATE replaces
            // the file's contents, so only the latest cover is kept on disk.
            FileOutputStream fos = openFileOutput("video_coverImage.png", Context.MODE_PRIVATE);
            if (coverBitmap != null) {
                coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }

            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Wires up every view and listener. It must run after the extras are read, because new
     * File(null) throws here, and onCreate then finishes the screen.
     */
    public void initViews() {
        videoFile = new File(videoFilePath);
        deviceStore = new DeviceStore(this);
        // The stored device id is later sent with both the upload request and publishPost.
        deviceId = deviceStore.getString("BC_device_id");

        selectedCategories = new ArrayList<>();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The default title is the current date in year-month-day form, followed by the channel
        // name and a localized suffix.
        String currdate = sdf.format(date);
        ((EditText) findViewById(R.id.live_title_input)).setText(currdate + " " + BBC_Application.getInstance().getChannelName() + getString(R.string.video_default_title_hint));
        ((EditText) findViewById(R.id.live_title_input)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Analytics.trackEvent("UploadVideo", "tap", "InputTitle");
                }
            }
        });
        tagInput = (BBC_EditText) findViewById(R.id.tag_edit_text);
        // The preset hashtag is followed by a space, and the hashtag view is refreshed so that the
        // preset text is treated like typed tags.
        tagInput.setText(getString(R.string.video_default_hashtag_hint_1) + " ");
        tagInput.updateHashtags();
        tagInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Analytics.trackEvent("UploadVideo", "tap", "InputTags");
                }
            }
        });
        tagScroll = (HorizontalScrollView) findViewById(R.id.scrollBar_tags);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        coverImage = (ImageView) findViewById(R.id.coverImage_video);
        coverThumbnail= (ImageView) findViewById(R.id.coverImage_video3);
        coverContainer = (LinearLayout) findViewById(R.id.recover_image);
        coverLabel = (TextView) findViewById(R.id.change_cover_text);
        durationText = (TextView) findViewById(R.id.video_duration);
        playButton = (ImageView) findViewById(R.id.play_video);
        backButton = (ImageView) findViewById(R.id.back_btn);
        publishButton = (TextView) findViewById(R.id.publish);
        // Publishing starts only when the battery is above 20 percent. Because getBatteryLevel
        // reports 50 when the level is unknown, an unknown level still passes. The progress
        // overlay stays up until a later response or a failed step hides it.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("UploadVideo", "tap", "Publish");
                Log.d(getClass().getSimpleName(),"battery level = "+getBatteryLevel());
                if (getBatteryLevel()>20) {
                    showProgressOverlay((FrameLayout) getWindow().getDecorView());
                    Uri videoUri = Uri.parse(videoFilePath);
                    // The activity is passed as both the context and the listener, so the reply
                    // arrives in handleApiResponse.
                    ApiClient.getInstance().requestUpload(BBC_UploadVideoActivity.this, BBC_UploadVideoActivity.this, deviceId);
                }else{
                    hideProgressOverlay();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BBC_UploadVideoActivity.this);
                    dialogBuilder.setMessage("battery < 20% ");
                    dialogBuilder.setPositiveButton(R.string.ok, null);
                    dialogBuilder.show();
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("UploadVideo", "tap", "BackToMain");
                // finish only schedules the close, so the line that clears the pending image URI
                // still runs.
                finish();
                if (pendingImageUri != null) {
                    pendingImageUri = null;
                }
            }
        });

        //content_slug_Container
        categoryContainer = (LinearLayout) findViewById(R.id.content_slug_scroll_linearLayout);
        if (!TextUtils.isEmpty(categoryListJson)) {
            populateCategories(categoryListJson);
        }

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow jumps the tag strip to its left end, and the left arrow jumps it
                // to its right end.
                tagScroll.fullScroll(tagScroll.FOCUS_LEFT);
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagScroll.fullScroll(tagScroll.FOCUS_RIGHT);
            }
        });
        // The first analytics call fires on every tap. The branch then either opens the chooser
        // built later in initViews, or re-extracts the video frame and sets the flag back to true.
        coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("UploadVideo", "tap", "ChangeCoverImage");
                if (useDefaultCover) {
                    Analytics.trackEvent("UploadVideo", "tap", "ChangeCoverImage");
                    coverDialog.show();
                } else {
                    Analytics.trackEvent("UploadVideo", "tap", "ResetCoverImage");
                    extractCoverFromVideo();
                    useDefaultCover = true;
                }
            }
        });
        // previewDialog and previewVideo are created by setupPreviewDialog at the end of
        // initViews, so they exist before any tap can reach this handler.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("UploadVideo", "tap", "Preview");
                previewDialog.show();
                previewVideo.start();
            }
        });

        // Runs only after the cover views, label and duration text have been looked up, because
        // extractCoverFromVideo writes to all of them. The chooser is built after it because it is
        // only needed once the user taps.
        extractCoverFromVideo();

        toolItems = getResources().getStringArray(R.array.tool_list);
        coverDialog = new AlertDialog.Builder(this);
        coverDialog.setItems(toolItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item 0 is the camera, which first needs the CAMERA permission. Item 1 is the
                // gallery. Any other index does nothing.
                if (i == 0) {
                    String[] permissions = {android.Manifest.permission.CAMERA};
                    if (!Analytics.hasPermissions(BBC_UploadVideoActivity.this, permissions)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            // Request code 115 is matched in onRequestPermissionsResult. On
                            // versions before M, this branch asks for nothing.
                            requestPermissions(permissions, 115);
                        }
                    } else {
                        openCamera();
                    }

                } else if (i == 1) {
                    openGallery();
                }
            }
        });

        setupPreviewDialog();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 115:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                    return;
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(getString(R.string.unable_use_camera));
                        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", BBC_UploadVideoActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        dialogBuilder.setNegativeButton(R.string.cancel, null);
                        dialogBuilder.show();
                    } else {
                        final String[] REQUEST_CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA};
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(getString(R.string.deny_anyway_permission_text));
                        dialogBuilder.setNegativeButton(getString(R.string.deny_anyway_btn), null);
                        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    requestPermissions(REQUEST_CAMERA_PERMISSIONS, 115);
                                }
                            }
                        });
                        dialogBuilder.show();
                    }
                }
                break;
            default:
        }
    }

    /**
     * Builds a translucent full-width dialog holding a VideoView for the chosen file. A tap on the
     * video or on the surrounding area dismisses it. The cover image's click handler shows the
     * dialog and starts playback.
     */
    public void setupPreviewDialog() {
        previewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        previewDialog.setCancelable(true);
        previewDialog.setCanceledOnTouchOutside(true);

        View layout = getLayoutInflater().inflate(R.layout.bbc_layout_popup_video, null, false);

        previewVideo = (VideoView) layout.findViewById(R.id.video_pop);
        previewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewDialog.dismiss();
            }
        });
        ((LinearLayout) layout.findViewById(R.id.gone_area)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewDialog.dismiss();
            }
        });
        previewVideo.setVideoURI(Uri.parse(videoFilePath));
        previewDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_fade;
        previewDialog.getWindow().getDecorView().setSystemUiVisibility(android.view.View.INVISIBLE);
        previewDialog.setContentView(layout);

        Window window = previewDialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog window is stretched to the display's full width in pixels.
        params.width = display.getWidth();

        window.setAttributes(params);

        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        previewVideo = (VideoView) layout.findViewById(R.id.video_pop);
        previewVideo.setVideoURI(Uri.parse(videoFilePath));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Takes the frame at 1000 microseconds (getFrameAtTime counts in microseconds) as the default
     * cover. It records that frame's size, shows the video's duration, and saves the frame as the
     * cover file. The flag ends up false only if the save succeeds.
     */
    public void extractCoverFromVideo() {
        useDefaultCover = true;
        coverLabel.setText(getString(R.string.custom_cover_text));
        File file = new File(videoFilePath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        Bitmap bitmap = retriever.getFrameAtTime(1000);
        coverHeight = String.valueOf(bitmap.getHeight());
        coverWidth = String.valueOf(bitmap.getWidth());
        // METADATA_KEY_DURATION is a millisecond count held in a string. If the key is absent,
        // parseLong throws, and the exception is not caught inside this method.
        long timeInmillisec = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Shows minutes within the hour and seconds within the minute, so hours are dropped. For
        // example, 3,725,000 ms gives 62 minutes minus 60, which is 2, and 3725 seconds minus
        // 3720, which is 5, so the text reads "02:05".
        String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInmillisec)), TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec)));
        durationText.setText(time);
        System.gc();
        coverThumbnail.setImageBitmap(AppConfig.blurBitmap(bitmap,25,this));
        coverImage.setImageBitmap(bitmap);
        coverBitmap = bitmap;
        try {
            FileOutputStream fos = openFileOutput("video_coverImage.png", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, compressQuality, fos);
            fos.close();
            useDefaultCover = false;
            // Reading the PNG back means the cover later uploaded is the decoded file copy, not
            // the frame object. If decoding fails, coverBitmap becomes null.
            coverBitmap = loadBitmapFromFile(this, "video_coverImage.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    startPicker(pickerIntent, 1);
                } else if (requestCode == 2) {

                } else if (requestCode == 4) {
                    selectedUri = data.getData();
                    loadCoverFromPath(selectedUri.toString(), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingImageUri != null) {
            pendingImageUri = null;
        }
    }

    /**
     * Decodes a bitmap from the app's private files. It returns null when the file is missing,
     * when reading fails, or when BitmapFactory cannot decode the bytes.
     */
    public Bitmap loadBitmapFromFile(Context context, String filename) {
        Bitmap bitmap = null;
        FileInputStream fi = null;
        try {
            fi = context.openFileInput(filename);
            bitmap = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (FileNotFoundException fe) {
            Log.d(getClass().getSimpleName(), "file not found");
            fe.printStackTrace();
        } catch (IOException e) {
            Log.d(getClass().getSimpleName(), "io exception");
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // The base call closes the screen, and the pending image URI is then dropped.
        super.onBackPressed();
        if (pendingImageUri != null) {
            pendingImageUri = null;
        }
    }

    /**
     * Expects an object shaped like
     * {"data":{"categories":[{"category_id","category_slug","category_name"}]}}. Any missing key
     * throws, and the exception is only logged. All parsing finishes before removeAllViews, so a
     * bad entry leaves the container exactly as it was.
     */
    private void populateCategories(String categoryJsonList) {
        try {
            JSONObject jsonObject = new JSONObject(categoryJsonList);
            categories = new ArrayList<>();
            selectionMap = new HashMap<>();
            JSONArray categoryArray = jsonObject.getJSONObject("data").getJSONArray("categories");
            Log.d(getClass().getSimpleName(), "category array = " + categoryArray.length());
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject json = categoryArray.getJSONObject(i);
                Category category = new Category();
                category.id = json.getString("category_id");
                category.slug = json.getString("category_slug");
                category.name = json.getString("category_name");
                selectionMap.put(category.id, false);
                categories.add(category);
            }


            categoryContainer.removeAllViews();
            for (Category category : categories) {
                Log.d(getClass().getSimpleName(), category.toString());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 0 on the left, 4 above, 25 on the right and 4 below each
                // toggle.
                params.setMargins(0, 4, 25, 4);

                final CategoryToggleView toggle = new CategoryToggleView(this, category);
                toggle.setText(category.name);
                toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a selected toggle removes it from the list by identity and
                        // deselects it. Tapping an unselected toggle adds it only while fewer than
                        // five are chosen. For example, with five chosen, a sixth tap shows the
                        // limit dialog, while tapping one of the five leaves four.
                        if (selectedCategories.size() <= 5) {
                            if (toggle.isSelected()) {
                                for (int i = 0; i < selectedCategories.size(); i++) {
                                    if (selectedCategories.get(i) == toggle) {
                                        selectedCategories.remove(selectedCategories.get(i));
                                        toggle.deselect();
                                    }
                                }
                            } else {
                                if (selectedCategories.size() < 5) {
                                    if (selectedCategories.size() < 5) {
                                        selectedCategories.add(toggle);
                                        toggle.select();
                                    }
                                } else {
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BBC_UploadVideoActivity.this);
                                    dialogBuilder.setMessage(getString(R.string.max_5_slug));
                                    dialogBuilder.setPositiveButton(R.string.ok, null);
                                    dialogBuilder.show();
                                }
                            }
                        }
                        Log.d(getClass().getSimpleName(), "selected slug = " + selectedCategories.size());
                        for (CategoryToggleView cat : selectedCategories) {
                            Log.d(getClass().getSimpleName(), "selected slug = " + cat.getSlug());

                        }
                    }
                });
                categoryContainer.addView(toggle, params);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public float getBatteryLevel() {
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // If either extra is missing, the method reports 50, which lets the 20 percent check in
        // the publish handler pass.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        // The level is scaled to a percentage. For example, level 45 on scale 100 gives 45.0, and
        // level 150 on scale 200 gives 75.0.
        return ((float) level / (float) scale) * 100.0f;
    }

    @Override
    public void handleApiResponse(JSONObject response, String endpoint, String token) {
        try {
            // Both media_id and media_upload_url must be present. UploadCoverTask reads them from
            // the fields, so they are stored before the task starts.
            if (endpoint.equals("/live/media/request")) {
                try {
                    if (response != null && response.has("data")) {
                        mediaId = response.getJSONObject("data").getString("media_id");
                        mediaUploadUrl = response.getJSONObject("data").getString("media_upload_url");
                        Log.d(getClass().getSimpleName(), "media id = " + mediaId + "  | upload id = " + mediaUploadUrl);
                        new UploadCoverTask().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (endpoint.equals("/posts/video/upload/create")) {
                if (response != null) {
                    if (response.has("data")) {
                        try {
                            postId = response.getJSONObject("data").getString("post_id");
                            requestVideoUpload(postId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        hideProgressOverlay();
                    }
                }
            } else if (endpoint.equals("/posts/video/upload/request")) {
                // uploadUrls is rebuilt for this response. The service itself receives the whole
                // response JSON rather than this map.
                if (response != null && response.has("data")) {
                    try {
                        uploadedChunks = new ArrayList<>();
                        uploadUrls = new HashMap<>();

                        videoUploadId = response.getJSONObject("data").getString("video_upload_id");
                        JSONArray uploadUrlsArray = response.getJSONObject("data").getJSONArray("video_upload_urls");
                        for (int i = 0; i < uploadUrlsArray.length(); i++) {
                            String url = uploadUrlsArray.getString(i);
                            uploadUrls.put(i + 1, url);
                        }

                        // An empty URL list ends the chain here with no message.
                        if (uploadUrls.size() != 0) {
                            // Only one background upload runs at a time. If the service is already
                            // running, the user is asked to retry, and the screen stays open.
                            if(isServiceRunning(BBC_Background_UploadService.class)){
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BBC_UploadVideoActivity.this);
                                dialogBuilder.setMessage("Please try again later");
                                dialogBuilder.setPositiveButton(R.string.ok, null);
                                dialogBuilder.show();
                                hideProgressOverlay();
                            }else{
                                // The intent carries the absolute file path, the post id, the full
                                // response JSON and the current title text.
                                Intent service = new Intent(this, BBC_Background_UploadService.class);
                                service.putExtra("UploadFilePath", videoFile.getAbsoluteFile().toString());
                                service.putExtra("post_id", postId);
                                service.putExtra("uploadURLJSON", response.toString());
                                service.putExtra("Videotitle", ((EditText) findViewById(R.id.live_title_input)).getText().toString());
                                service.addCategory("uploadVideoBG");
                                // toUri turns the service intent into a string, stored under the
                                // post id. The post id itself is stored under intentkey, and
                                // start_upload is set to 1.
                                deviceStore.putString("intentkey", postId);
                                deviceStore.putString(postId, service.toUri(Intent.URI_INTENT_SCHEME));
                                deviceStore.putString("start_upload","1");
                                Log.d(getClass().getSimpleName(),"start upload sharePreference = "+deviceStore.getString("start_upload"));
                                // After the intent is queued through the application, the overlay
                                // is hidden and the screen closes.
                                BBC_Application.getInstance().enqueueIntent(service);
                                hideProgressOverlay();
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the class name against each running service the ActivityManager reports. From
     * Android O onward, getRunningServices lists only the caller's own services, which is enough
     * for this check.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void requestVideoUpload(String postIdSend) {
        Log.d(getClass().getSimpleName(), "call video request");
        // Sends the file's name without its directory, and the number of 5 MB chunks as a string.
        ApiClient.getInstance().requestUploadUrls(this, this, postIdSend, videoFile.getName(), calculateChunkCount());
    }

    // Number of 5 MB chunks needed to upload the video file
    public String calculateChunkCount() {
        // A chunk is 5,242,880 bytes (5 MB); the count rounds up, so a 12,000,000-byte file gives
        // 2 full chunks plus one partial, 3 in all, and an exact 10,485,760-byte file gives 2. The
        // division is done on the long length before the cast to int, so files of 2 GB or more
        // are counted correctly.
        int chunk = videoFile.length() % 5242880 == 0L ? (int) (videoFile.length() / 5242880) : (int) (videoFile.length() / 5242880) + 1;
        return String.valueOf(chunk);
    }

    // Uploads the cover image, then publishes the post with the selected categories
    class UploadCoverTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            return uploadCover(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleUploadResult(result);
        }

        /**
         * A non-null result means the PUT returned HTTP 200. The post is then published using the
         * slugs of the category toggles currently selected, in container order, together with the
         * title, the raw tag text and the size of the extracted frame. A null result hides the
         * overlay and asks the user to retry.
         */
        protected void handleUploadResult(Integer result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.d(getClass().getSimpleName(), "success upload image");
                List<String> selectedCategories = new ArrayList<>();
                for(int i=0;i<categoryContainer.getChildCount();i++){
                    // The cast holds because populateCategories empties the container before
                    // adding only category toggles.
                    CategoryToggleView toggle = (CategoryToggleView)categoryContainer.getChildAt(i);
                    if(toggle.isSelected()){
                        Analytics.trackEvent("UploadVideo", "tap", "ChooseCategory_" + toggle.getCategory().name+"_"+toggle.getCategory().id);
                        selectedCategories.add(toggle.getCategory().slug);
                    }
                }
                ApiClient.getInstance().publishPost(BBC_UploadVideoActivity.this, BBC_UploadVideoActivity.this, deviceId, mediaId, ((EditText) findViewById(R.id.live_title_input)).getText().toString(), ((BBC_EditText) findViewById(R.id.tag_edit_text)).getText().toString(), selectedCategories, coverWidth, coverHeight);
            } else {
                hideProgressOverlay();
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BBC_UploadVideoActivity.this);
                dialogBuilder.setMessage("Please try again later");
                dialogBuilder.setPositiveButton(R.string.ok, null);
                dialogBuilder.show();
            }
        }

        /**
         * Sends the cover as JPEG bytes at quality 100 in the body of a PUT to mediaUploadUrl. It
         * returns the status code only when that code is 200. Any other status returns null, and
         * so does any exception, including a ClassCastException when the URL is not HTTPS.
         */
        protected Integer uploadCover(String... strings) {
            try {
                URL url = new URL(mediaUploadUrl);
                Log.d(getClass().getSimpleName(), "media_upload_id = " + mediaUploadUrl);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("PUT");
                conn.setRequestProperty("Content-Type", "application/octet-stream");


                OutputStream out = conn.getOutputStream();
                // The image is compressed into memory first, so its full byte array is ready
                // before being written to the connection.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Log.d(logTag, "upload video size width = " + coverBitmap.getWidth() + " | height = " + coverBitmap.getHeight());
                coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] buffer = byteArrayOutputStream.toByteArray();
                out.write(buffer, 0, buffer.length);
                out.flush();
                Log.d(getClass().getSimpleName(), "put response code = " + conn.getResponseCode());
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    return conn.getResponseCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


}
