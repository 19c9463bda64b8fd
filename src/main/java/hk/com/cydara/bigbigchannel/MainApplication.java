/*
 * Boots the React Native runtime for the Android app. The application object owns a single
 * ReactNativeHost, and React Native asks that host for the native package list, the JavaScript
 * entry module and the bundle location. Developer support is turned off, and the same flag is
 * passed to CodePush, which also decides which JavaScript bundle file is loaded. On start-up the
 * native library loader is initialised and multidex support is installed. Two package-level
 * helpers report fixed environment flags.
 */
package hk.com.cydara.bigbigchannel;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.drarevo.nativelistview.RNNativeListviewPackage;
import com.devfd.RNGeocoder.RNGeocoderPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.dooboolab.RNIap.RNIapPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.alinz.reactnativewebviewbridge.WebViewBridgePackage;
import com.github.reactnativecommunity.location.RNLocationPackage;
import com.inprogress.reactnativeyoutube.ReactNativeYouTube;
import com.jobeso.RNWhatsAppStickers.RNWhatsAppStickersPackage;
import com.alridor.autoswiper.AutoScrollViewPagerDFPackage;
import com.alridor.locationstate.RNLocationStateCheckPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.microsoft.codepush.react.CodePush;
import com.psykar.cookiemanager.CookieManagerPackage;
import com.pusherman.networkinfo.RNNetworkInfoPackage;
import com.react.rnspinkit.RNSpinkitPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.robinpowered.react.battery.DeviceBatteryPackage;
import com.rpt.reactnativecheckpackageinstallation.CheckPackageInstallationPackage;
import com.sbugert.rnadmob.RNAdMobPackage;
import com.cydara.bbcmembership.MembershipPackage;
import com.cydara.react.gocoder.GoCoderPackage;
import com.cydara.reactnative.gcm.RNGcmPackage;
import com.cydara.thumbsanim.react.ThumbsAnimPackage;
import com.cydara.websocketmeaasger.RNWebSocketPackage;
import com.soldabex.react.SoldaBexPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import hk.com.cydara.bigbigchannel.bridge.NativeBridgePackage;
import hk.com.cydara.bigbigchannel.gatagmanager.RNGATagManagerPackage;

import java.util.Arrays;
import java.util.List;

import tvb.org.symmetric.SymmetricPackage;
import tvb.react.uploadvideo.UploadVideoPackage;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    private final static String TAG = "hk.com.cydara.bigbigchannel.MainApplication";
  /**
   * Created once per application instance and returned by getReactNativeHost, so every React
   * context the framework builds shares this package list and bundle configuration.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Returning false makes the host run from a built bundle rather than a development server;
      // getPackages passes this same value to CodePush, so changing it here changes both.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Each package adds its native modules and view managers to every React context the host
      // creates; MainReactPackage supplies the core React Native modules, and NativeBridgePackage
      // and RNGATagManagerPackage belong to this app.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
        new CameraRollPackage(),
        new RNSpinkitPackage(),
        new RNWebSocketPackage(),
        new RNFetchBlobPackage(),
        new RNGATagManagerPackage(),
        new RNGcmPackage(),
          new RNAdMobPackage(),
          new NativeBridgePackage(),
          new RNDeviceInfo(),
          new PickerPackage(),
          new RNNetworkInfoPackage(),
          new SymmetricPackage(),
          new MembershipPackage(),
          new SoldaBexPackage(),
          new ThumbsAnimPackage(),
          new AutoScrollViewPagerDFPackage(),
          new GoCoderPackage(),
          new WebViewBridgePackage(),
          new RNGeocoderPackage(),
          new UploadVideoPackage(),
          new RNLocationStateCheckPackage(),
          new DeviceBatteryPackage(),
          new CodePush("", MainApplication.this, getUseDeveloperSupport()),
          new RNIapPackage(),
          new RNNativeListviewPackage(),
          new ReactNativePushNotificationPackage(),
          new RNWhatsAppStickersPackage(),
          new CheckPackageInstallationPackage(),
          new ImageResizerPackage(),
          new ReactNativeYouTube(),
          new RNCWebViewPackage(),
          new CookieManagerPackage(),
          new RNLocationPackage()
      );
    }

    @Override
    protected String getJSBundleFile() {
      // Lets CodePush choose the bundle path, so a bundle it has installed can take the place of
      // the JavaScript shipped with the app.
      return CodePush.getJSBundleFile();
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader must be set up before React Native loads its native libraries; false means no
    // exopackage is used.
    SoLoader.init(this, /* native exopackage */ false);
      MultiDex.install(this);
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
    /**
     * Both flags are fixed and visible only within this package, and each reports a production
     * build.
     */
    static boolean isInStagingEnvironment() {
        return false;
    }

    static boolean isInDevEnvironment() {
        return false;
    }
}
