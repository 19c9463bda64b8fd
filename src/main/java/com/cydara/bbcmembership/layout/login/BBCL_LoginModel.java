/*
 * Declares the contract between the login screen and its presenter. MView lists the registration,
 * consent and dialog screens the presenter can ask for, and MPresenter lists the login, skip,
 * social-result and finishing calls the view makes.
 */
package com.cydara.bbcmembership.layout.login;

import android.content.Intent;

import com.cydara.bbcmembership.components.mvp.BasePresenter;
import com.cydara.bbcmembership.model.BBCL_MVP_View;

import org.json.JSONObject;

interface BBCL_LoginModel {

interface MView extends BBCL_MVP_View<MPresenter> {

  void showRegister(String email, String type);

  void showGlobalEU();

  void showGlobalTNC();

  void showResentDialog();

  void showForgotDialog();
}


interface MPresenter extends BasePresenter {

  boolean checkDeviceLogin();

  void userSkip();

  void callLogin(String email, String password, int type);

  void closeAndResolve(JSONObject object, String loginstatus, Boolean isEU);

  void initFb();

  void onFbResult(int requestCode, int resultCode, Intent data);

  void onLineResult(int requestCode, int resultCode, Intent data);
}

}
