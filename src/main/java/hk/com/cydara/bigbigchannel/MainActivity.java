/*
 * Hosts the React Native app under the component name "bigbigchannel", which must match the name
 * the JS side registers.
 */
package hk.com.cydara.bigbigchannel;

import com.facebook.react.ReactActivity;

/**
 * The launcher: hosts the React Native app, and hands deep links (onNewIntent) and activity
 * results on to the native modules, as ReactActivity does.
 */
public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "bigbigchannel";
  }
}
