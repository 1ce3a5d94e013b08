/*
 * Binds the inflated options-menu layout, a LinearLayout root holding four MaterialButton
 * children, to typed fields so callers can reach each button without looking it up. An instance
 * comes from one of the inflate overloads, which inflate the layout and pass the root to bind, or
 * from calling bind directly on a view that is already inflated. bind finds every child by ID and
 * stops at the first missing one, so a returned binding always has all four buttons set.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

import com.google.android.material.button.MaterialButton;

public final class LayoutBodyModalMenuOpcoesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBackup;

  @NonNull
  public final MaterialButton btnLimparCarga;

  @NonNull
  public final MaterialButton btnSair;

  @NonNull
  public final MaterialButton btnUpdateSystem;

  /**
   * Private, so instances come only through bind, which has already checked that none of these
   * arguments is null.
   */
  private LayoutBodyModalMenuOpcoesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBackup, @NonNull MaterialButton btnLimparCarga,
      @NonNull MaterialButton btnSair, @NonNull MaterialButton btnUpdateSystem) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.btnLimparCarga = btnLimparCarga;
    this.btnSair = btnSair;
    this.btnUpdateSystem = btnUpdateSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBodyModalMenuOpcoesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBodyModalMenuOpcoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view. The add is done below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_body_modal_menu_opcoes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBodyModalMenuOpcoesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the ID being searched. For example, if btnSair is absent, id equals R.id.btnSair and
    // the exception names it.
    missingId: {
      id = R.id.btnBackup;
      MaterialButton btnBackup = ViewBindings.findChildViewById(rootView, id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btnLimparCarga;
      MaterialButton btnLimparCarga = ViewBindings.findChildViewById(rootView, id);
      if (btnLimparCarga == null) {
        break missingId;
      }

      id = R.id.btnSair;
      MaterialButton btnSair = ViewBindings.findChildViewById(rootView, id);
      if (btnSair == null) {
        break missingId;
      }

      id = R.id.btnUpdateSystem;
      MaterialButton btnUpdateSystem = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateSystem == null) {
        break missingId;
      }

      return new LayoutBodyModalMenuOpcoesBinding((LinearLayout) rootView, btnBackup,
          btnLimparCarga, btnSair, btnUpdateSystem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
