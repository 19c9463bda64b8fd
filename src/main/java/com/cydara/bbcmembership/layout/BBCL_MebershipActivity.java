/*
 * Hosts the membership screens in one fragment container and starts on the login screen. It also
 * owns a shared loading overlay that child screens show and hide through showLoading and
 * stopLoading. Facebook login results are routed to the login fragment, and a tap outside a
 * focused text field clears focus and hides the keyboard.
 */
package com.cydara.bbcmembership.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.noober.background.BackgroundLibrary;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.layout.login.BBCL_LoginFragment;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.SupportActivity;

public class BBCL_MebershipActivity extends SupportActivity {

//  Widget
    //------------------------------------------------------------
    @BindView(R.id.bbcl_layoutLoading)
    RelativeLayout bbcl_layoutLoading;


//  Override
    //------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the library can hook layout inflation
        // before any view is created.
        BackgroundLibrary.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbcl_activity_membership);
        ButterKnife.bind(this);

        // Show Fragment
        try {
            // Any exception from installing the Fragmentation settings is ignored, so the activity
            // still starts.
            Fragmentation.builder()
                    .stackViewMode(Fragmentation.NONE)
                    .debug(false)
                    .install();
        } catch (Exception ignore) {
        }
        // On recreation the fragment manager restores the login fragment itself, so the root is
        // loaded only when none is found, which avoids a second copy.
        if(findFragment(BBCL_LoginFragment.class) == null) {
            BBCL_LoginFragment loginFragment = BBCL_LoginFragment.newInstance("");

            // When the intent has extras, they replace the arguments that newInstance set, so the
            // empty email argument gives way to whatever the launcher passed.
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                loginFragment.setArguments(bundle);
            }

            loadRootFragment(R.id.bbcl_layoutFragment,loginFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen starts Facebook's login from this activity, so Facebook's result comes
        // here and is handed on to the login screen, which gives it to its Facebook handler.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            findFragment(BBCL_LoginFragment.class).onActivityResult(requestCode, resultCode, data);
        }
    }

    //  Action
    //------------------------------------------------------------


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On release, the focused EditText's visible rectangle in screen coordinates is compared
        // with the raw screen touch point. A touch outside it clears focus and hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }

        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(event);
    }

//  Method
    //------------------------------------------------------------
    public  void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // There is no keyboard to hide when nothing has focus or the focused view has no
            // window token.
            if (imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignore) {
        }
    }



    public void showLoading() {
        // Views may only be changed on the UI thread, so runOnUiThread lets callers on any thread
        // show the overlay.
        runOnUiThread(() -> bbcl_layoutLoading.setVisibility(View.VISIBLE));
    }

    public void stopLoading() {
        // The overlay stays visible for another 500 ms before it is hidden and the keyboard
        // closed. The Handler is created on the UI thread, so its callback runs there too.
        runOnUiThread(() -> new Handler().postDelayed(() -> {
            bbcl_layoutLoading.setVisibility(View.GONE);
            closeKeyboard();
        }, 500));
    }
}
