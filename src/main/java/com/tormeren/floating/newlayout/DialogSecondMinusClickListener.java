package com.tormeren.floating.newlayout;

import android.widget.SeekBar;

/**
 * Minus for the second bar: the first bar's minus, given the bars the other way round.
 */
class DialogSecondMinusClickListener extends DialogMinusClickListener {

  DialogSecondMinusClickListener(KeyMouseSettingDialog dialog, SeekBar bar, SeekBar linkedBar) {
    // Adds nothing to the parent; only the argument order differs where it is built.
    super(dialog, bar, linkedBar);
  }
}
