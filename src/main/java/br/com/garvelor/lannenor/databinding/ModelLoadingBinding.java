/*
 * Wraps the layout model_loading, which has no child views bound by id, so an instance holds only
 * its LinearLayout root. inflate builds the tree, and bind checks and casts it.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.garvelor.lannenor.R;

public final class ModelLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ModelLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.model_loading, parent, false);
    // Adding to the parent requires parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelLoadingBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check on the input. A null view fails here with the
    // message rootView instead of at a later call.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the given view is not a LinearLayout.
    return new ModelLoadingBinding((LinearLayout) rootView);
  }
}
