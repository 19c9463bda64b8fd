/*
 * Lets the user view and change their profile background. On start it fetches the available
 * backgrounds and the current one, loads the current image and fills a three-column grid. A new
 * image comes from the camera result or from pendingImageUri. It is kept in selectedBitmap, which
 * the upload step reads. The upload takes three steps: a media request whose reply gives media_id
 * and an upload URL, an HTTPS PUT of the image as PNG bytes in ImageUploadTask, and on HTTP 200 an
 * updateBackground call with that media_id. Any other outcome shows an error dialog.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import adapters.BackgroundAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Common.ImageLoadTask;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Widget.BBCRecyclingImageView;

import androidx.appcompat.app.AlertDialog;

import hk.com.cydara.bigbigchannel.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import storage.DeviceStore;

public class BBC_Profile_change_Background_activity extends BaseActivity implements ApiResponseListener {

    ImageView backgroundImage;
    RecyclerView backgroundList;
    ImageView backButton;
    List<BackgroundItem> backgroundItems;
    BackgroundAdapter adapter;
    GridLayoutManager gridLayoutManager;
    DeviceStore deviceStore;
    ProgressBar uploadProgress;

    /**
     * These are the request codes checked in onActivityResult; request code 1 is also handled
     * there.
     */
    final int cameraRequestCode = 2,galleryRequestCode=4;
    String mediaId,uploadUrl;
    String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/profileBGImage.png";
    /**
     * Shared between the UI thread and ImageUploadTask's background thread. It must be set before
     * the media request reply arrives, because the upload compresses whatever it holds at that
     * moment.
     */
    Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackScreen("ProfileEditBackgroundView");
        setContentView(R.layout.bbc_profile_change_bg_page);

        initViews();
    }

    private void initViews(){
        backgroundItems = new ArrayList<>();
        deviceStore = new DeviceStore(this);

        backButton = (ImageView)findViewById(R.id.back_btn);
        uploadProgress = (ProgressBar)findViewById(R.id.upload_program);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackEvent("ProfileEditBackground", "tap", "Cancel");
                finish();
            }
        });
        backgroundImage = (BBCRecyclingImageView) findViewById(R.id.choose_background);
        // The device id from DeviceStore identifies the caller. The reply comes back through
        // onApiResponse, which builds the grid, so the list is not ready when initViews returns.
        ApiClient.getInstance().getProfileBackgrounds(this,this,deviceStore.getValue("BC_device_id"));

        backgroundList = (RecyclerView) findViewById(R.id.imageView_choose_bg_grid_list);
    }


    public void showBackground(String url) {
        // Sets the application's refresh flag whenever a background is shown this way.
        BBC_Application.getInstance().setNeedsRefresh(true);
        ImageLoader.load(url, backgroundImage, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Cancelled or failed results are ignored for every request code.
            if (resultCode == RESULT_OK) {
                if (requestCode == cameraRequestCode) {
                    Bundle extras = intent.getExtras();
                    // The field selectedBitmap, which ImageUploadTask compresses, is set by the
                    // camera path.
                    selectedBitmap = (Bitmap) extras.getParcelable("data");
                    // A copy is written as profileBGImage.png in app-private storage, opened with
                    // MODE_PRIVATE. PNG is lossless, so the quality value of 100 has no effect on
                    // the output.
                    FileOutputStream out = openFileOutput("profileBGImage.png", MODE_PRIVATE);
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    backgroundImage.setImageBitmap(selectedBitmap);
                    // This starts the three-step upload. The media reply triggers ImageUploadTask,
                    // which reads the selectedBitmap set just above.
                    ApiClient.getInstance().requestMediaUpload(BBC_Profile_change_Background_activity.this,this,deviceStore.getValue("BC_device_id"));
                } else if (requestCode == galleryRequestCode) {

                    // A gallery pick is passed on as a URI string to cropImage; nothing is
                    // uploaded from this branch.
                    cropImage(intent.getData().toString(),1);
                    BBC_Application.getInstance().setNeedsRefresh(true);

                }
                else if (requestCode == 1){
                    // Request code 1 hands off to launchPicker with currentActivity and 1.
                    launchPicker(currentActivity,1);
                }

            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears pendingImageUri, so this loads an image only if the URI was set after the
        // last pause, for example during onActivityResult, which runs before onResume.
        if(pendingImageUri != null){
            loadPendingImage();
        }

    }

    private void loadPendingImage(){
        try {
            selectedBitmap =  MediaStore.Images.Media.getBitmap(getContentResolver(), pendingImageUri);
            backgroundImage.setImageBitmap(selectedBitmap);
            // The bitmap is set before this request, so it is in place when a reply on
            // /users/profile/media/request starts the upload.
            ApiClient.getInstance().requestMedia(this,this,deviceStore.getValue("BC_device_id"));
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pendingImageUri = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onApiResponse(JSONObject response, String relativeUrl, String api_name) {
        try {
            // Reply for the background list: it loads the selected image and builds the grid.
            if (relativeUrl.equals("/users/profile/background/read")) {
                if(response != null && response.has("data")){
                    JSONObject jsonObject = response.getJSONObject("data");
                    String selectedBGUrl = jsonObject.getString("selected_background_url");
                    // The current background is loaded asynchronously by ImageLoadTask, separately
                    // from the grid.
                    new ImageLoadTask(backgroundImage,false).execute(selectedBGUrl);
                    JSONArray jsonArray = jsonObject.getJSONArray("profile_backgrounds");

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject bgInfo = jsonArray.getJSONObject(i);
                        BackgroundItem item = new BackgroundItem();
                        item.id = bgInfo.getString("background_id");
                        item.url = bgInfo.getString("background_url");
                        // Only entries whose background_id equals selected_background_id are
                        // marked selected; with matching ids, exactly one is.
                        if(jsonObject.getString("selected_background_id").equals(bgInfo.getString("background_id"))){
                            item.isSelected = true;
                        }
                        else{
                            item.isSelected = false;
                        }
                        // backgroundItems is not cleared here, so a second list reply would append
                        // to the items already present.
                        backgroundItems.add(item);

                    }

                    Log.d(getClass().getSimpleName(),"bgItemSize = "+backgroundItems.size());

                    // A new adapter and a GridLayoutManager with 3 columns are created on every
                    // list reply.
                    adapter = new BackgroundAdapter(this,this,backgroundItems,jsonObject.getString("selected_background_id"));
                    gridLayoutManager = new GridLayoutManager(this,3);
                    backgroundList.setLayoutManager(gridLayoutManager);
                    backgroundList.setAdapter(adapter);


                }
            }
            else if(relativeUrl.equals("/users/profile/media/request")){

                if(response != null){
                    try{
                        if(response.has("data")){
                            // mediaId is kept for the updateBackground call made after a
                            // successful upload, and uploadUrl is where the PUT is sent.
                            mediaId = response.getJSONObject("data").getString("media_id");
                            uploadUrl = response.getJSONObject("data").getString("media_upload_url");
                            Log.d(getClass().getSimpleName(),"media id = "+mediaId+"  | upload id = "+uploadUrl);
                             // execute() is called with no arguments, so the strings parameter is
                             // empty and unused. The upload depends only on the uploadUrl and
                             // selectedBitmap fields.
                             new ImageUploadTask().execute();
                        }
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * onPreExecute shows the progress bar on the UI thread, doInBackground performs the PUT off
     * the UI thread, and onPostExecute hides the bar and reports the result.
     */
    class ImageUploadTask extends AsyncTask<String, String, Integer>{

        @Override
        protected Integer doInBackground(String... strings) {
            return uploadImage(strings);
        }

        @Override
        protected void onPostExecute(Integer response) {
            onUploadFinished(response);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uploadProgress.setVisibility(View.VISIBLE);
        }

        protected Integer uploadImage(String... strings) {
            Integer responseCode = null;
            try{
                URL url = new URL(uploadUrl);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setRequestMethod("PUT");
                httpsURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The whole image is compressed into memory before any of it is written to the
                // connection.
                selectedBitmap.compress(Bitmap.CompressFormat.PNG,100,byteArrayOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                outputStream.write(bytes,0,bytes.length);
                outputStream.flush();

                Log.d(getClass().getSimpleName(),"response code = "+httpsURLConnection.getResponseCode());

                // Only HTTP 200 counts as success. For example, 200 returns Integer 200, while
                // 201, 204 or an exception leave responseCode null, which onUploadFinished treats
                // as failure.
                if(httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    responseCode = httpsURLConnection.getResponseCode();
                    return responseCode;//success
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return responseCode;
        }



        protected void onUploadFinished(Integer response) {
            super.onPostExecute(response);
            if(response != null){
                // Clearing pendingImageUri after a successful upload stops the next onResume from
                // loading and uploading the same image again.
                if(pendingImageUri != null){
                    pendingImageUri = null;
                }

                uploadProgress.setVisibility(View.GONE);
                // This tells the server to use the uploaded media as the profile background.
                ApiClient.getInstance().updateBackground(BBC_Profile_change_Background_activity.this,BBC_Profile_change_Background_activity.this,mediaId);
            }
            else{

                uploadProgress.setVisibility(View.GONE);
                // On failure no server update is made, and the image shown in backgroundImage
                // stays on screen even though it was not saved.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BBC_Profile_change_Background_activity.this);
                dialogBuilder.setMessage(getString(R.string.image_upload_fail));
                dialogBuilder.setPositiveButton(R.string.ok,null);
                dialogBuilder.show();
            }



        }

    }


    /**
     * Holds one grid entry: id and url come from background_id and background_url, and isSelected
     * marks the current background.
     */
    public class BackgroundItem{

        public String id,url;
        public boolean isSelected;

        @Override
        public String toString() {
            return "BackgroundItem{" +
                    "background_id='" + id + '\'' +
                    ", background_url='" + url + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }


}
