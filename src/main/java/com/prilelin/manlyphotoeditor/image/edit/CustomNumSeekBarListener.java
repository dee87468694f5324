/*
 * Callbacks from a CustomNumSeekBar for drag start, each progress change with whether the user
 * made it, and drag end.
 */
package com.prilelin.manlyphotoeditor.image.edit;

public interface CustomNumSeekBarListener {
   public void onStartTrackingTouch(CustomNumSeekBar seekBar) ;
   public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser);
   public void onStopTrackingTouch(CustomNumSeekBar seekBar);
}
