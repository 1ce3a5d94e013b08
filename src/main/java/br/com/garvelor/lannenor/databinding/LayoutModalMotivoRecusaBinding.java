/*
 * Binds layout_modal_motivo_recusa, a LinearLayout root with two Buttons, a Spinner and an
 * EditText, to typed fields. inflate inflates the layout and calls bind, which fetches the four
 * children by ID in a fixed order. The first absent child aborts the binding with a
 * NullPointerException naming its resource. As a result, a returned instance exposes every
 * control.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutModalMotivoRecusaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnConfirmar;

  @NonNull
  public final Spinner spinnerMotivoRecusa;

  @NonNull
  public final EditText txtMotivoRecusa;

  /**
   * The argument order here must match the call in bind: cancel button, confirm button, spinner,
   * text field. Swapping the two Buttons would still compile.
   */
  private LayoutModalMotivoRecusaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelar, @NonNull Button btnConfirmar,
      @NonNull Spinner spinnerMotivoRecusa, @NonNull EditText txtMotivoRecusa) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnConfirmar = btnConfirmar;
    this.spinnerMotivoRecusa = spinnerMotivoRecusa;
    this.txtMotivoRecusa = txtMotivoRecusa;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutModalMotivoRecusaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutModalMotivoRecusaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params available while
    // leaving the attach decision to the check below.
    View root = inflater.inflate(R.layout.layout_modal_motivo_recusa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutModalMotivoRecusaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The four lookups run btnCancelar, btnConfirmar, spinnerMotivoRecusa, txtMotivoRecusa. If
      // the layout lacked the Spinner and the EditText, the message would name
      // R.id.spinnerMotivoRecusa, because the search stops at the first failure.
      id = R.id.btnCancelar;
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnConfirmar;
      Button btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.spinnerMotivoRecusa;
      Spinner spinnerMotivoRecusa = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMotivoRecusa == null) {
        break missingId;
      }

      id = R.id.txtMotivoRecusa;
      EditText txtMotivoRecusa = ViewBindings.findChildViewById(rootView, id);
      if (txtMotivoRecusa == null) {
        break missingId;
      }

      return new LayoutModalMotivoRecusaBinding((LinearLayout) rootView, btnCancelar, btnConfirmar,
          spinnerMotivoRecusa, txtMotivoRecusa);
    }
    // id holds the last ID that was tried, which here is always the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
