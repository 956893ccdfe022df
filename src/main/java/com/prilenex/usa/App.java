/*
 * Application subclass that stores the running instance in a static field during onCreate and
 * starts Firebase there. It also offers an app-open ad hook that shows nothing.
 */
package com.prilenex.usa;

import android.app.*;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class App extends Application {
  private static App instance;
  private boolean appOpenAdDisplayed;
  public interface OnShowAdCompleteListener {
    void onShowAdComplete();
  }

  public static App getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    FirebaseApp.initializeApp(this);
  }

  public void setAppOpenAdDisplayed(boolean displayed) {
    appOpenAdDisplayed = displayed;
  }

  /**
   * Only logs the stored flag and then calls the listener at once, so callers carry on
   * immediately.
   */
  public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
    Log.d("App", "no app-open ad; displayed before: " + appOpenAdDisplayed);
    listener.onShowAdComplete();
  }
}
