/*
 * Fills TutorialActivity's mBottomBar from the given root view by id, and clears it again on
 * unbind. The lookup fails if the bottom bar is missing or is not a ViewGroup.
 */
package com.telnotra.bcreader.presentation.screen.tutorial;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnotra.bcreader.R;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {
  protected T target;

  public TutorialActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'mBottomBar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mBottomBar = null;

    this.target = null;
  }
}
