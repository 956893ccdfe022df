package com.prilenex.usa.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prilenex.usa.util.PreferenceUtil;

public class DebugDialog extends DialogFragment {
  public static DebugDialog create() {
    return new DebugDialog();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(requireContext()).setMessage("User: " + PreferenceUtil.getInstance(requireContext()).getUserID()).create();
  }
}
