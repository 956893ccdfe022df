/*
 * Dialog fragment that offers the pro version. Its buy button only shows a store-unavailable
 * toast, and cancel simply closes it.
 */
package com.prilenex.usa.billing;

import android.app.*;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prilenex.usa.R;

/** Play Billing is not served here: no store answers, so the user stays unpaid. */
public class ProVersionDialog extends DialogFragment {
  /**
   * Each call returns a new fragment, which Util.handleMenuClick shows under the tag
   * BUY_PRO_DIALOG.
   */
  public static ProVersionDialog getBuyProDialog(Activity activity) {
    return new ProVersionDialog();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(requireContext()).setTitle(R.string.pro_version)
        .setPositiveButton(R.string.buy, (d, w) -> Toast.makeText(requireContext(), R.string.store_unavailable, Toast.LENGTH_LONG).show())
        .setNegativeButton(android.R.string.cancel, null).create();
  }
}
