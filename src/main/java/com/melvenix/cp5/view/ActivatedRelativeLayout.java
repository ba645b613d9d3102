/*
 * A RelativeLayout that keeps a checked flag and exposes it as the Android checked drawable state,
 * so a list row's background can follow its checked item. setChecked and toggle change the flag
 * and call refreshDrawableState, which rebuilds the state through onCreateDrawableState.
 */
package com.melvenix.cp5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * a version of RelativeLayout that supports {@link Checkable} for activated states in a ListView, and 
 * adds support for the checked drawable state.
 */
public class ActivatedRelativeLayout extends RelativeLayout implements Checkable {
  
  private boolean mChecked;
  public static final int[] CHECKED_STATE = {android.R.attr.state_checked};

  public ActivatedRelativeLayout(Context context) {
    super(context);
  }
  
  public ActivatedRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ActivatedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setChecked(boolean checked) {
    mChecked = checked;
    // Without this refresh the drawables would keep showing the previous state.
    refreshDrawableState();
  }

  @Override
  public boolean isChecked() {
    return mChecked;
  }

  @Override
  public void toggle() {
    mChecked = !mChecked;
    refreshDrawableState();
  }
  
  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
      // One extra slot is reserved so that merging the single CHECKED_STATE entry fits into the
      // array super returns.
      final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
      if (mChecked) {
          mergeDrawableStates(drawableState, CHECKED_STATE);
      }
      return drawableState;
  }
}
