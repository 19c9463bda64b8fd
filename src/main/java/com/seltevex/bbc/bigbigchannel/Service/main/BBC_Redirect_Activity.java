/*
 * Receives a deep-link URI, picks a target screen from its host and last path segment, and starts
 * it, while links containing the web portal path open in Chrome instead. For message, posts, users
 * and live hosts the target opens only when a home-page session exists, and otherwise the full
 * link string goes to the splash screen; login skips that check.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_Broadcast_activity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;
import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_ProfileFromViewLiveActivity;

import java.util.List;

public class BBC_Redirect_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(this.getClass().getSimpleName(), "deep redirectA");


        // finish() only marks the activity to close after onCreate returns, so the logging and
        // redirect below still run.
        if(this.getIntent() != null){
            this.finish();
        }
        Log.d(this.getClass().getSimpleName(), "getIntent().getData() = " + this.getIntent().getData());
        this.handleDeepLink(this.getIntent().getData());

    }

    private void handleDeepLink(Uri data) {
        // Only the last segment is used later, e.g. a posts link with path /p/123 gives [p, 123]
        // and opens post "123".
        List<String> params = data.getPathSegments();
        // web links are handed over to Chrome
        if(data.toString().contains("portal.example/web")){
            Intent intent = new Intent("android.intent.action.VIEW", data);
            intent.setPackage("com.android.chrome");
            startActivity(intent);
            finish();
        }else if(data.getHost().equals("message")){
            if(BBC_HomePageActivity.getSession() != null){
                this.openWithCategory(data,"gcm_Message");
            }else{
                this.openSplashScreen(data.toString());
            }
        }else if(data.getHost().equals("posts")){
            if(BBC_HomePageActivity.getSession() != null){
                Log.d(this.getClass().getSimpleName(), "redirect number = " + params.toString());

                openPost(params.get(params.size()-1),null, this);
            }else{
                this.openSplashScreen(data.toString());
            }
        }else if(data.getHost().equals("users")){
            if(BBC_HomePageActivity.getSession() != null){
                Intent intent = new Intent(BBC_Redirect_Activity.this, BBC_ProfileFromViewLiveActivity.class);
                intent.putExtra("profile_userID", params.get(params.size()-1));
                startActivity(intent);
            }else{
                this.openSplashScreen(data.toString());
            }
        } else if (data.getHost().equals("login")){
            Intent intent = new Intent(BBC_Redirect_Activity.this, BBC_LoginActivity.class);
            Log.d(TAG,"loging ing url = " + data);
            intent.setData(data);
            // CLEAR_TOP with SINGLE_TOP lets an existing login activity on the stack receive the
            // link instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else if(data.getHost().equals("live")){
            if(BBC_HomePageActivity.getSession() != null){
                Intent intent = new Intent(this, BBC_Broadcast_activity.class);
                intent.putExtra("fromWaitingRoom", true);
                Log.d(this.getClass().getSimpleName(), "redirect number = " + params.toString());
                intent.putExtra("postID", params.get(params.size()-1));
                startActivity(intent);
            }else{
                this.openSplashScreen(data.toString());
            }
        }else{
            // Any other host falls back to the splash screen with the raw link.
            this.openSplashScreen(data.toString());
        }
    }

    private void openSplashScreen(String deeplink){
            Intent intent = new Intent(this, BBC_SplashScreenActivity.class);
            // The splash screen gets the link as the deeplink extra; CLEAR_TOP removes activities
            // above an existing splash instance.
            intent.putExtra("deeplink", deeplink);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
    }

    private void openWithCategory(Uri data, String category){
        // No component is set, so the system resolves this by action, default category, the given
        // category and the URI; several matches may prompt a choice.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(category);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
