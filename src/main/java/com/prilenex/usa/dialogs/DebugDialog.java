/*
 * Empty dialog fragment with a static factory that returns a new instance.
 */
package com.prilenex.usa.dialogs;

import androidx.fragment.app.DialogFragment;

public class DebugDialog extends DialogFragment {
  public static DebugDialog create() {
    return new DebugDialog();
  }
}
