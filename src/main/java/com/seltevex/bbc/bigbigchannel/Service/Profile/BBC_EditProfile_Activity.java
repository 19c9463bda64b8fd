/*
 * Lets the signed-in user edit their profile: nickname, status, birthday, horoscope, country,
 * avatar and four links. On create it asks the server for the country list, and on resume for the
 * profile, using the device id kept in DeviceStore; both answers come back through onApiResponse,
 * which fills the fields and builds the country dialog. The avatar is taken from the camera or
 * gallery, cropped, and shown through onResume. Finish either sends the update at once or, after
 * an avatar change, first asks for an upload slot, uploads, and then sends the update with the new
 * media id.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;
import com.seltevex.bbc.bigbigchannel.Helper.UploadCallback;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register.CountryItem;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBC_CircleImageView;

import storage.DeviceStore;
import androidx.appcompat.app.AlertDialog;

import hk.com.cydara.bigbigchannel.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as its own date listener and as the listener for every ApiClient call it
 * makes, so all server replies arrive in onApiResponse and are told apart by their URL path.
 */
public class BBC_EditProfile_Activity extends BaseActivity implements DatePickerDialog.OnDateSetListener, ApiResponseListener {
    BBC_CircleImageView avatarView;
    /**
     * Set only by loadPickedPhoto, and shown in the avatar view.
     */
    Bitmap avatarBitmap;
    ImageView cancelButton;
    ImageView clearBirthButton;
    ImageView finishButton;
    EditText homepageEdit;
    EditText facebookEdit;
    EditText instagramEdit;
    EditText weiboEdit;

    EditText nameEdit;
    EditText statusEdit;
    TextView birthView, locationView;
    TextView horoscopeView;

    /**
     * Turned on by loadPickedPhoto; it makes Finish upload the image before the profile update.
     */
    boolean avatarChanged = false;
    /**
     * Set when a profile read succeeds, so later resumes don't reload the profile over the user's
     * edits.
     */
    boolean profileLoaded = false;

    InputMethodManager inputMethodManager;
    Intent cameraIntent;
    Intent galleryIntent;

    String[] toolList;
    DeviceStore deviceStore;
    /**
     * Kept from the profile read but not sent back in the update.
     */
    String avatarUrl;

    protected AlertDialog.Builder photoDialog;
    /**
     * Stays null until the country list arrives, so tapping the location before then does nothing.
     */
    AlertDialog.Builder countryDialog;

    ArrayList<CountryItem> countries;
    DatePickerDialog birthDatePicker;
    /**
     * Country value sent in the update. It starts as the profile's user_country string and changes
     * only when a row is picked in the country dialog.
     */
    String countryCode;

    /**
     * Birthday parsed from the profile; 0 in either means no usable birthday, and the date picker
     * then opens on today.
     */
    int day, month;
    /**
     * Used only by onDateSet to format the chosen date; populateProfile uses its own local
     * Calendar.
     */
    private Calendar calendar;

    /**
     * Media id from the upload-slot reply. It is put into the profile update once the upload
     * completes.
     */
    String mediaId;
    String mediaUploadUrl;

    public BBC_EditProfile_Activity() {
        day = 0;
        month = 0;
        calendar = Calendar.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("ProfileEditView");
        setContentView(R.layout.bbc_edit_profile_page_activity);
        // Clears any image picked on an earlier visit so the first onResume reads the profile
        // instead of loading a photo.
        pickedImageUri = null;
        initViews();
        setupPhotoDialog();
        // The reply is handled under "/users/countries/list" in onApiResponse, where the country
        // dialog is built.
        ApiClient.getInstance().requestCountryList(this, this, AppConfig.getLanguage(this));
    }

    /**
     * Copies the profile JSON into the views and builds the birthday picker. Any missing key
     * throws JSONException, which is printed, and the remaining fields stay unset from that point
     * on.
     */
    private void populateProfile(JSONObject profileInfo) {
        try {
            imageLoader.loadImage(profileInfo.getString("user_image_url"), avatarView, false);
            avatarUrl = profileInfo.getString("user_image_url");

            nameEdit.setText(profileInfo.getString("user_nickname"));

            statusEdit.setText(profileInfo.getString("user_description"));

            // The location label first shows the raw user_country value; it shows a country name
            // only after the user picks one from the dialog.
            locationView.setText(profileInfo.getString("user_country"));
            countryCode = profileInfo.getString("user_country");
            birthView.setText(profileInfo.getString("user_birthday"));

            // birthday is stored as "dd-MM"
            if (profileInfo.getString("user_birthday").length() > 0 && profileInfo.getString("user_birthday").split("-").length == 2) {
                for (int i = 0; i < profileInfo.getString("user_birthday").split("-").length; i++) {
                    if (i == 0) {
                        if(profileInfo.getString("user_birthday").split("-")[i].length()==1){
                            // Prefixing "0" to a one-digit part does not change the parsed number:
                            // "05" still parses to 5.
                            day = Integer.parseInt("0" + profileInfo.getString("user_birthday").split("-")[i]);
                        }else{
                            day = Integer.parseInt(profileInfo.getString("user_birthday").split("-")[i]);
                        }
                    } else {
                        if(profileInfo.getString("user_birthday").split("-")[i].length()==1){
                            // A non-numeric part makes parseInt throw NumberFormatException. The
                            // JSONException handler does not catch it, so it reaches the catch in
                            // onApiResponse.
                            month = Integer.parseInt("0" + profileInfo.getString("user_birthday").split("-")[i]);
                        }else{
                            month = Integer.parseInt("0" + profileInfo.getString("user_birthday").split("-")[i]);
                        }

                    }
                }
            }
            Log.d(getClass().getSimpleName(), "day = " + day + "  month = " + month);
            horoscopeView.setText(profileInfo.getString("user_horoscope"));

            homepageEdit.setText(profileInfo.getString("user_homepage"));
            facebookEdit.setText(profileInfo.getString("user_facebook"));
            instagramEdit.setText(profileInfo.getString("user_instagram"));
            weiboEdit.setText(profileInfo.getString("user_weibo"));

            // The picker always opens on the current year, because only day and month are stored.
            Calendar calendar = Calendar.getInstance();
            int y = calendar.get(Calendar.YEAR);
            int m;
            int d;
            // With a parsed birthday of day 5, month 3, the picker gets month index 2
            // (DatePickerDialog counts months from 0) and day 5. Otherwise it gets today's month
            // and day.
            if (month != 0 && day != 0) {
                m = month;
                d = day;
            } else {
                m = calendar.get(Calendar.MONTH) + 1;
                d = calendar.get(Calendar.DAY_OF_MONTH);
            }

            // Each profile read replaces the picker, so it always opens on the latest parsed
            // birthday.
            birthDatePicker = new DatePickerDialog(this, this, y, m - 1, d);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks up every view and wires its listener. It must run before setupPhotoDialog and before
     * any API reply, because those paths read the views it assigns.
     */
    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        deviceStore = new DeviceStore(this);

        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        finishButton = (ImageView) findViewById(R.id.finish_btn);

        nameEdit = (EditText) findViewById(R.id.user_Name_edit);

        statusEdit = (EditText) findViewById(R.id.user_status_edit);

        locationView = (TextView) findViewById(R.id.location_text);
        // The location is chosen from a list, not typed, so the view is not focusable.
        locationView.setFocusable(false);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryDialog != null) {
                    countryDialog.show();
                }
            }
        });
        clearBirthButton = (ImageView) findViewById(R.id.del_all_date_text_btn);
        clearBirthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty birthday is sent as an empty string in the next update.
                birthView.setText("");
            }
        });

        birthView = (TextView) findViewById(R.id.birth);
        birthView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        birthView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the view's normal handling. The picker is
                // null until the profile has loaded, so touches before that do nothing.
                if (birthDatePicker != null) birthDatePicker.show();
                return false;
            }
        });


        horoscopeView = (TextView) findViewById(R.id.horoscope);

        homepageEdit = (EditText) findViewById(R.id.link);

        facebookEdit = (EditText) findViewById(R.id.facebook_link);
        instagramEdit = (EditText) findViewById(R.id.ig_link);
        weiboEdit = (EditText) findViewById(R.id.weibo_link);

        avatarView = (BBC_CircleImageView) findViewById(R.id.edit_user_Icon);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoDialog is built in setupPhotoDialog, which onCreate calls right after this
                // method, so it exists before any click.
                photoDialog.show();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the picked image means a discarded photo is not loaded the next time
                // this screen opens.
                pickedImageUri = null;
                finish();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("ProfileEditView", "tap", "Finish");
                // Hides the keyboard from the whole window so it does not stay open while the
                // update runs.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                if (avatarChanged) {
                    // upload the new avatar first; the profile is updated once the upload is done
                    ApiClient.getInstance().requestMediaUpload(BBC_EditProfile_Activity.this, BBC_EditProfile_Activity.this, uploadImage);
                } else {
                    // The update needs the same device id that the profile read used.
                    String deviceId = deviceStore.getString("BC_device_id");
                    String homepage = "";
                    String facebook = "";
                    String ins = "";
                    String weibo = "";
                    String horoscope = "";
                    String birth = "";
                    String status = "";

                    // A field whose text is exactly "-" is sent as an empty string; any other
                    // text, including "", is sent as is. The same rule is applied to the other
                    // optional fields below.
                    if (!homepageEdit.getText().toString().equals("-") && homepageEdit.getText().toString() != null) {
                        homepage = homepageEdit.getText().toString();
                    }
                    if (!facebookEdit.getText().toString().equals("-") && facebookEdit.getText().toString() != null) {
                        facebook = facebookEdit.getText().toString();
                    }
                    if (!instagramEdit.getText().toString().equals("-") && instagramEdit.getText().toString() != null) {
                        ins = instagramEdit.getText().toString();
                    }
                    if (!weiboEdit.getText().toString().equals("-") && weiboEdit.getText().toString() != null) {
                        weibo = weiboEdit.getText().toString();
                    }

                    if (!horoscopeView.getText().toString().equals("-") && horoscopeView.getText().toString() != null) {
                        horoscope = horoscopeView.getText().toString();
                    }

                    if (!birthView.getText().toString().equals("-") && birthView.getText().toString() != null) {
                        birth = birthView.getText().toString();
                    }

                    if (!statusEdit.getText().toString().equals("-") && statusEdit.getText().toString() != null) {
                        status = statusEdit.getText().toString();
                    }

                    // An empty media id means the avatar is left unchanged. The reply is handled
                    // under "/users/profile/update" in onApiResponse.
                    ApiClient.getInstance().updateProfile(BBC_EditProfile_Activity.this, BBC_EditProfile_Activity.this, deviceId,
                            "", nameEdit.getText().toString(), status, birth,
                            horoscope, countryCode, homepage, facebook, ins, weibo,
                            "", "", "", "", "", "", "", "");
                }
            }
        });


    }

    /**
     * Builds the avatar source chooser from the tool_list string array. Row 0 is the camera and
     * row 1 is the gallery; any other row does nothing.
     */
    public void setupPhotoDialog() {
        toolList = getResources().getStringArray(R.array.tool_list);
        photoDialog = new AlertDialog.Builder(this);
        photoDialog.setItems(toolList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    String need[] = new String[1];
                    need[0] = Manifest.permission.CAMERA;

                    // The camera opens at once when permission is held or the device is below
                    // Android M. Otherwise permission is requested with code 115, and
                    // onRequestPermissionsResult continues from there.
                    if (!Analytics.hasPermissions(BBC_EditProfile_Activity.this, need)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(need, 115);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }


                } else if (which == 1) {
                    openGallery();

                }
            }
        });

    }

    /**
     * Routes the result of each picture step. Code 1 is a camera capture, which is sent to
     * cropping with code 3. Code 2 reloads "profileIcon.png" from the app's private files. Code 4
     * is a gallery pick whose URI is sent to cropping. Other codes, including 3, do nothing here,
     * and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                cropCapturedImage(capturedImage, 3);
            } else if (requestCode == 2) {
                Bitmap tempBitmap = loadImageFile(this, "profileIcon.png");
                // If the file is missing, loadImageFile returns null and the avatar view is given
                // a null bitmap.
                avatarView.setImageBitmap(tempBitmap);
            } else if (requestCode == 4) {
                // Relies on the gallery result carrying a data URI.
                String uriString = data.getData().toString();
                cropSelectedImage(uriString, 3);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the camera, gallery or crop screen. When a
        // picked image exists it is loaded instead of the profile, because re-reading the profile
        // would overwrite the fields being edited. Without a picked image, the server values are
        // read only until the profile has loaded once.
        if (pickedImageUri != null) {
            loadPickedPhoto();
        } else if (!profileLoaded) {
            ApiClient.getInstance().requestProfile(this, this, new DeviceStore(this).getString("BC_device_id"));
        }

    }

    /**
     * Handles the answer to each permission request by its request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(getClass().getSimpleName(), "requestcode = " + requestCode);
        // 5 and 115: camera, 8: external storage
        switch (requestCode) {
            case 5:
                if (grantResults.length > 0) {
                    // Only the first result is checked, because each request here asks for a
                    // single permission.
                    boolean isGranded = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (isGranded) {
                        startActivityForResult(cameraIntent, 1);
                    } else {
                        // When the camera is refused, the gallery opens instead. If the system
                        // still allows a rationale, a dialog also offers to ask again with code 5.
                        startActivityForResult(galleryIntent, 4);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showPermissionDialog(getString(R.string.deny_anyway_permission_text), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            String need[] = new String[1];
                                            need[0] = Manifest.permission.CAMERA;
                                            requestPermissions(need, 5);
                                        }
                                    }
                                });

                            }
                        }

                    }
                }
                break;
            case 8:
                if (grantResults.length > 0) {
                    boolean isGranded = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (isGranded) {
                        // With storage access, the gallery opens with code 4, so its result goes
                        // through the gallery branch of onActivityResult.
                        startActivityForResult(galleryIntent, 4);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showPermissionDialog(getString(R.string.deny_anyway_permission_text), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            String need[] = new String[1];
                                            need[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                                            requestPermissions(need, 8);
                                        }
                                    }
                                });

                            }
                        }
                    }

                }
                break;
            case 115: {
                // Code 115 comes from the camera row of the photo dialog, so when permission is
                // granted that flow continues.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        final String need[] = new String[1];
                        need[0] = Manifest.permission.CAMERA;

                        // No rationale after a denial means the system will not ask again. The
                        // only way left is the app's settings page, opened by package name.
                        if (!shouldShowRequestPermissionRationale(need[0])) {
                            // permanently denied: offer to open the app settings
                            String unableUseCameraMessage = getString(R.string.unable_use_camera);
                            AlertDialog.Builder unableUseCameraDialog = new AlertDialog.Builder(this);
                            unableUseCameraDialog.setMessage(unableUseCameraMessage);
                            unableUseCameraDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            unableUseCameraDialog.setNegativeButton(R.string.cancel, null);
                            unableUseCameraDialog.show();

                        } else {
                            // The user may still be asked, so OK sends the same camera request
                            // again with code 115, and the answer comes back to this case.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            dialogBuilder.setMessage(getString(R.string.deny_anyway_permission_text));
                            dialogBuilder.setNegativeButton(getString(R.string.deny_anyway_btn), null);
                            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(need, 115);
                                    }
                                }
                            });
                            dialogBuilder.show();

                        }
                    }
                }

                break;
            }
            default:
                break;

        }
    }

    /**
     * Shows a message with OK, which runs the given listener, and Cancel, which only closes the
     * dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", null).create().show();
    }


    /**
     * Reads a bitmap from the app's private file storage. It returns null when the file is
     * missing, cannot be read, or cannot be decoded.
     */
    public Bitmap loadImageFile(Context context, String filename) {
        FileInputStream fis = null;
        Bitmap bitmapImage = null;
        try {
            fis = context.openFileInput(filename);
            bitmapImage = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            Log.d(getClass().getSimpleName(), "file not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(getClass().getSimpleName(), "io exception");
            e.printStackTrace();
        }
        return bitmapImage;
    }

    /**
     * Any exception thrown while handling a reply, including JSON errors from missing keys, is
     * caught at the end and only printed.
     */
    @Override
    public void onApiResponse(final JSONObject jsonObject, String url, String msg) {
        try {

            if (url.equals("/users/profile/update")) {
                if (jsonObject != null) {
                    // A reply with "data" counts as success: the application-wide profile-updated
                    // flag is set and the screen closes.
                    if (jsonObject.has("data")) {
                        BBC_Application.getInstance().setProfileUpdated(true);
                        finish();
                    } else {
                        // "details" is a JSON object encoded as a string. It is parsed and one
                        // alert is shown for each key. For example, a details value of
                        // {"nickname":"too long"} shows one dialog reading "too long".
                        if (jsonObject.getJSONObject("error").has("details")) {
                            String detail = jsonObject.getJSONObject("error").getString("details");
                            JSONObject errs = new JSONObject(detail.trim());
                            Iterator iterator = errs.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String err = errs.get(key).toString();
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                dialogBuilder.setMessage(err);
                                dialogBuilder.setPositiveButton(R.string.ok, null);
                                dialogBuilder.show();
                            }
                        }
                    }
                }
            } else if (url.equals("/users/profile/media/request")) {

                try {
                    // The upload-slot reply gives a media id and an upload URL. The image is
                    // uploaded there first, and only after that does the profile update send the
                    // id.
                    if (jsonObject != null && jsonObject.has("data")) {
                        mediaId = jsonObject.getJSONObject("data").getString("media_id");
                        mediaUploadUrl = jsonObject.getJSONObject("data").getString("media_upload_url");
                        Log.d(getClass().getSimpleName(), "edit  media id = " + mediaId + "  | upload id = " + mediaUploadUrl);
                        MediaUploadTask mediaUploadTask = new MediaUploadTask(jsonObject.getJSONObject("data").getString("media_upload_url"), getContentResolver(), new UploadCallback() {
                            @Override
                            public void onUploadComplete() {

                                String deviceId = deviceStore.getString("BC_device_id");
                                String homepage = "";
                                String facebook = "";
                                String ins = "";
                                String weibo = "";
                                String horoscope = "";
                                String birth = "";
                                String status = "";

                                if (!homepageEdit.getText().toString().equals("-") && homepageEdit.getText().toString() != null) {
                                    homepage = homepageEdit.getText().toString();
                                }
                                if (!facebookEdit.getText().toString().equals("-") && facebookEdit.getText().toString() != null) {
                                    facebook = facebookEdit.getText().toString();
                                }
                                if (!instagramEdit.getText().toString().equals("-") && instagramEdit.getText().toString() != null) {
                                    ins = instagramEdit.getText().toString();
                                }
                                if (!weiboEdit.getText().toString().equals("-") && weiboEdit.getText().toString() != null) {
                                    weibo = weiboEdit.getText().toString();
                                }

                                if (!horoscopeView.getText().toString().equals("-") && horoscopeView.getText().toString() != null) {
                                    horoscope = horoscopeView.getText().toString();
                                }

                                if (!birthView.getText().toString().equals("-") && birthView.getText().toString() != null) {
                                    birth = birthView.getText().toString();
                                }

                                if (!statusEdit.getText().toString().equals("-") && statusEdit.getText().toString() != null) {
                                    status = statusEdit.getText().toString();
                                }


                                ApiClient.getInstance().updateProfile(BBC_EditProfile_Activity.this, BBC_EditProfile_Activity.this, deviceId,
                                        mediaId, nameEdit.getText().toString(), status, birth,
                                        horoscope, countryCode, homepage, facebook, ins, weibo,
                                        "", "", "", "", "", "", "", "");

                            }
                        }, this);
                        // The update is sent only from the completion callback, so an upload that
                        // never completes sends no profile update.
                        mediaUploadTask.execute();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.equals("/users/profile/read")) {
                if (jsonObject != null && jsonObject.has("data")) {
                    // The flag is set before the fields are filled, so a parse failure in
                    // populateProfile still stops later resumes from reading the profile again.
                    profileLoaded = true;
                    populateProfile(jsonObject.getJSONObject("data"));
                }
            } else if (url.equals("/users/countries/list")) {
                if (jsonObject != null && jsonObject.has("data")) {
                    JSONArray jsonCountries = jsonObject.getJSONObject("data").getJSONArray("countries");
                    // The list is kept so a tapped row index maps back to its code. Row i of the
                    // dialog is countries.get(i).
                    countries = new ArrayList<CountryItem>();
                    for (int i = 0; i < jsonCountries.length(); i++) {
                        JSONObject country = jsonCountries.getJSONObject(i);
                        CountryItem countryItem = new CountryItem();
                        countryItem.name = country.getString("country_name");
                        countryItem.code = country.getString("country_code");
                        countryItem.phoneCode = country.getString("phone_code");
                        countries.add(countryItem);
                    }
                    String[] countryList = new String[countries.size()];
                    for (int i = 0; i < countries.size(); i++) {
                        countryList[i] = countries.get(i).name;
                    }

                    countryDialog = new AlertDialog.Builder(this);
                    countryDialog.setItems(countryList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking a country changes both the code that will be sent and the
                            // label shown.
                            countryCode = countries.get(which).code;
                            locationView.setText(countries.get(which).name);

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stores the chosen date in the shared calendar and shows it as "dd-MM". For example, day 7 of
     * monthOfYear 0 shows "07-01". The year is dropped, matching the format populateProfile
     * parses.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
        birthView.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Loads the picked image from its content URI into the avatar view. Because avatarChanged is
     * then set, Finish uploads a new avatar. Any failure is printed, and the avatar and flag stay
     * as they were.
     */
    public void loadPickedPhoto() {
        try {
            avatarBitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImageUri);
            avatarView.setImageBitmap(avatarBitmap);
            avatarChanged = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
