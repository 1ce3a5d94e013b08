/*
 * Binds the layout layout_select_app. inflate creates the view tree and passes its root to bind.
 * bind fetches one ImageButton and two MaterialButtons by id and wraps them, with the LinearLayout
 * root, in a new instance. bind also works on a view already inflated from that layout.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

import com.google.android.material.button.MaterialButton;

public final class LayoutSelectAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseSnackbar;

  @NonNull
  public final MaterialButton btnGoogleMaps;

  @NonNull
  public final MaterialButton btnWaze;

  private LayoutSelectAppBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseSnackbar, @NonNull MaterialButton btnGoogleMaps,
      @NonNull MaterialButton btnWaze) {
    this.rootView = rootView;
    this.btnCloseSnackbar = btnCloseSnackbar;
    this.btnGoogleMaps = btnGoogleMaps;
    this.btnWaze = btnWaze;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape the root's layout params while
    // inflate still returns the root itself. Attaching happens afterwards and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_select_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectAppBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups go in the order btnCloseSnackbar, btnGoogleMaps, btnWaze. The first one that returns
    // null ends the block with id naming it. If both btnGoogleMaps and btnWaze are missing, only
    // btnGoogleMaps is reported.
    missingId: {
      id = R.id.btnCloseSnackbar;
      ImageButton btnCloseSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSnackbar == null) {
        break missingId;
      }

      id = R.id.btnGoogleMaps;
      MaterialButton btnGoogleMaps = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleMaps == null) {
        break missingId;
      }

      id = R.id.btnWaze;
      MaterialButton btnWaze = ViewBindings.findChildViewById(rootView, id);
      if (btnWaze == null) {
        break missingId;
      }

      // Reached only after all three views were found. The cast throws ClassCastException if the
      // given view is not a LinearLayout.
      return new LayoutSelectAppBinding((LinearLayout) rootView, btnCloseSnackbar, btnGoogleMaps,
          btnWaze);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
