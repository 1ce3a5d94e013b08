/*
 * Binds layout_message_adapter, a LinearLayout root with an ImageButton and two TextViews, to
 * typed fields. Callers inflate through either inflate overload, or pass an inflated root to bind.
 * bind fetches each child by ID in field order and builds the binding only when all three are
 * found. If any is missing, it throws NullPointerException naming the first missing resource.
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

public final class LayoutMessageAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final TextView txvMensagem;

  @NonNull
  public final TextView txvRemetente;

  private LayoutMessageAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDelete, @NonNull TextView txvMensagem,
      @NonNull TextView txvRemetente) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.txvMensagem = txvMensagem;
    this.txvRemetente = txvRemetente;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root is detached and has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_message_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id before searching, so the error path always knows which view was
      // being sought when the search returned null.
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.txvMensagem;
      TextView txvMensagem = ViewBindings.findChildViewById(rootView, id);
      if (txvMensagem == null) {
        break missingId;
      }

      id = R.id.txvRemetente;
      TextView txvRemetente = ViewBindings.findChildViewById(rootView, id);
      if (txvRemetente == null) {
        break missingId;
      }

      // The constructor receives only lookups that have been checked against null, which keeps the
      // @NonNull fields true for the binding's lifetime.
      return new LayoutMessageAdapterBinding((LinearLayout) rootView, btnDelete, txvMensagem,
          txvRemetente);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
