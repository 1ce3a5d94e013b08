/*
 * Binds the message-display layout, a LinearLayout root with a Button and a TextView, to typed
 * fields. An inflate overload inflates the layout and passes the root to bind. bind finds both
 * children by ID in field order and returns a binding only when both exist. Otherwise it throws
 * with the resource name of the first missing ID.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutBodyShowmessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShowMessageOk;

  @NonNull
  public final TextView txvShowMessageContent;

  private LayoutBodyShowmessageBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnShowMessageOk, @NonNull TextView txvShowMessageContent) {
    this.rootView = rootView;
    this.btnShowMessageOk = btnShowMessageOk;
    this.txvShowMessageContent = txvShowMessageContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBodyShowmessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no parent-derived layout params
    // until a caller places it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBodyShowmessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_body_showmessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBodyShowmessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnShowMessageOk;
      Button btnShowMessageOk = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMessageOk == null) {
        break missingId;
      }

      id = R.id.txvShowMessageContent;
      TextView txvShowMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (txvShowMessageContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException here rather than NullPointerException.
      return new LayoutBodyShowmessageBinding((LinearLayout) rootView, btnShowMessageOk,
          txvShowMessageContent);
    }
    // This is reached only through a break, so id is the first ID whose lookup returned null.
    // getResourceName turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
