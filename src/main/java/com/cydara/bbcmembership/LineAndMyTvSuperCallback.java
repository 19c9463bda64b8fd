/*
 * Callback contract that takes a React Native promise, an activity-result Intent and a resume
 * payload string.
 */
package com.cydara.bbcmembership;

import android.content.Intent;

import com.facebook.react.bridge.Promise;

public interface LineAndMyTvSuperCallback {
  void setPromise(Promise promise);

  void onLineActivityResult(Intent data);

  void onMytvSuperResume(String payload);
}
