/*
 * Static helpers for activities: a debug-only toast, dp to pixel conversion, showing or hiding the
 * system bars and action bar based on pro state, menu handling, and restarting MainActivity.
 */
package com.prilenex.usa.util;

import android.app.Activity;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.*;

import com.prilenex.usa.R;
import com.prilenex.usa.activities.MainActivity;
import com.prilenex.usa.billing.ProVersionDialog;

public class Util {
  public static void debugToast(Context context, String message) {
    // FLAG_DEBUGGABLE is set only for debuggable builds, so release users never see these toasts.
    if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
  }

  public static float convertDpToPixel(Context context, float dp) {
    // Example: 48 dp on a screen with density 2.0 gives 96 pixels.
    return dp * context.getResources().getDisplayMetrics().density;
  }

  public static void showSystemToolbar(AppCompatActivity activity) {
    WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).show(WindowInsetsCompat.Type.systemBars());
    // Activities without an action bar return null here, so only the system bars change.
    if (activity.getSupportActionBar() != null) {
      activity.getSupportActionBar().show();
    }
  }

  public static void hideSystemToolbar(AppCompatActivity activity) {
    WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).hide(WindowInsetsCompat.Type.systemBars());
    if (activity.getSupportActionBar() != null) {
      activity.getSupportActionBar().hide();
    }
  }

  public static void checkFullscreen(Context context, AppCompatActivity activity) {
    // Pro users get fullscreen with the bars hidden, and others keep them visible.
    if (PreferenceUtil.getInstance(context).isProVersion()) {
      hideSystemToolbar(activity);
    } else {
      showSystemToolbar(activity);
    }
  }

  public static void handleMenuClick(AppCompatActivity activity, int itemId) {
    // Unknown item ids fall through and do nothing.
    if (itemId == R.id.action_pro) {
      ProVersionDialog.getBuyProDialog(activity).show(activity.getSupportFragmentManager(), "BUY_PRO_DIALOG");
    } else if (itemId == R.id.action_load) {
      restartMainActivity(activity);
    }
  }

  public static void restartMainActivity(Activity activity) {
    // Finishing after the start removes the current screen from the back stack.
    activity.startActivity(new Intent(activity, MainActivity.class));
    activity.finish();
  }
}
