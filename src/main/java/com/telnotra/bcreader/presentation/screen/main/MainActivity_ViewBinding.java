/*
 * Binds MainActivity's view fields to views found by id in the given root view, and clears them
 * again on unbind. Construction must happen after the layout holding these ids is in place. Every
 * lookup is required and fails if a view is missing or of another type.
 */
package com.telnotra.bcreader.presentation.screen.main;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.telnotra.bcreader.widgets.FancyFAB;
import com.telnotra.bcreader.widgets.RevealLayout;
import com.lapism.searchview.R;
import com.lapism.searchview.view.SearchView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ocrProgress = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.ocr_progress, "field 'ocrProgress'", DonutProgress.class);
    target.mRevealLayout = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.reveal_layout, "field 'mRevealLayout'", RevealLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.srl_main, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.fabOpenCamera = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.fab_open_camera, "field 'fabOpenCamera'", FloatingActionButton.class);
    target.fancyFAB = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.fancyFab, "field 'fancyFAB'", FancyFAB.class);
    target.searchErrorText = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.tv_search_error, "field 'searchErrorText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.rv_result, "field 'recyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, com.telnotra.bcreader.R.id.searchView, "field 'mSearchView'", SearchView.class);
    // Unlike the others, this id comes from the search view library's R class, imported above,
    // rather than the app's own R.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ocrProgress = null;
    target.mRevealLayout = null;
    target.swipeRefreshLayout = null;
    target.fabOpenCamera = null;
    target.fancyFAB = null;
    target.searchErrorText = null;
    target.recyclerView = null;
    target.mSearchView = null;
    target.toolbar = null;

    // Cleared last so a repeated unbind is caught by the check above, and the binding no longer
    // holds the activity.
    this.target = null;
  }
}
