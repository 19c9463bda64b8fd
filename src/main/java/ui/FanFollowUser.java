/*
 * A plain AppCompatActivity that registers itself with the BBC_Application singleton through
 * attach each time it is created.
 */
package ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;

/** AppCompatActivity under the name that the splash screen extends; it hands BBC_Application the context. */
public class FanFollowUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the activity is already set up when it is attached.
        BBC_Application.getInstance().attach(this);
    }
}
