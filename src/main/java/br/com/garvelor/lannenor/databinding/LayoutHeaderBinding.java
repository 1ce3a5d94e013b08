/*
 * Binds layout_header, whose LinearLayout root holds a LinearLayout container, an ImageView and a
 * TextView, to typed fields. inflate creates the view tree and calls bind, which fetches each
 * child by ID. bind returns a binding only when all three exist; otherwise it throws with the
 * resource name of the first missing ID.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike LayoutHeaderActivityBinding's containerHeader, this LinearLayout is a distinct child
   * found by ID, not the root itself.
   */
  @NonNull
  public final LinearLayout showMessageContainer;

  @NonNull
  public final ImageView showMessageIcon;

  @NonNull
  public final TextView txvTitle;

  private LayoutHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout showMessageContainer, @NonNull ImageView showMessageIcon,
      @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.showMessageContainer = showMessageContainer;
    this.showMessageIcon = showMessageIcon;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false. The explicit addView below then
    // decides placement, so an unattached call leaves the view free to add elsewhere later.
    View root = inflater.inflate(R.layout.layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Search order is showMessageContainer, showMessageIcon, txvTitle. For example, if the icon
      // and the title are both absent, the message reports only R.id.showMessageIcon.
      id = R.id.showMessageContainer;
      LinearLayout showMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (showMessageContainer == null) {
        break missingId;
      }

      id = R.id.showMessageIcon;
      ImageView showMessageIcon = ViewBindings.findChildViewById(rootView, id);
      if (showMessageIcon == null) {
        break missingId;
      }

      id = R.id.txvTitle;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      return new LayoutHeaderBinding((LinearLayout) rootView, showMessageContainer, showMessageIcon,
          txvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
