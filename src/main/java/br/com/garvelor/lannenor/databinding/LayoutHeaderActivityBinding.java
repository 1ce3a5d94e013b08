/*
 * Binds layout_header_activity, a LinearLayout root with an ImageButton and a TextView, to typed
 * fields. It also exposes the root a second time as containerHeader. bind finds the two children
 * by ID and fails with the missing ID's resource name. Only after both lookups succeed does it
 * construct the binding, so containerHeader and getRoot always return the same LinearLayout
 * object.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutHeaderActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout containerHeader;

  @NonNull
  public final TextView txvTitle;

  /**
   * containerHeader is passed in as the already-cast root, not as a separate child, so it adds no
   * lookup that could fail.
   */
  private LayoutHeaderActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout containerHeader, @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.containerHeader = containerHeader;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_header_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The header container is the root view itself
      LinearLayout containerHeader = (LinearLayout) rootView;

      // No ID is assigned for containerHeader, so id still holds R.id.btnBack until here. That
      // does not matter, because the root cast cannot yield null.
      id = R.id.txvTitle;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      // The root is cast twice, once for containerHeader and once here. Both casts need the
      // layout's top element to be a LinearLayout.
      return new LayoutHeaderActivityBinding((LinearLayout) rootView, btnBack,
          containerHeader, txvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
