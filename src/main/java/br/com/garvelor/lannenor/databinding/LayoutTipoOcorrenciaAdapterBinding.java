/*
 * Binds the layout layout_tipo_ocorrencia_adapter, a LinearLayout holding the CheckBox
 * checkProdDefeito and the TextView txvProdDefeito. inflate builds the tree and hands its root to
 * bind. bind finds both children by id and passes them, with the root, to the private constructor.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutTipoOcorrenciaAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkProdDefeito;

  @NonNull
  public final TextView txvProdDefeito;

  private LayoutTipoOcorrenciaAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkProdDefeito, @NonNull TextView txvProdDefeito) {
    this.rootView = rootView;
    this.checkProdDefeito = checkProdDefeito;
    this.txvProdDefeito = txvProdDefeito;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTipoOcorrenciaAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTipoOcorrenciaAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params and
    // returns the root itself. addView below then attaches it when requested, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_tipo_ocorrencia_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTipoOcorrenciaAdapterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // checkProdDefeito is looked up first. If it is absent, the block ends with its id and
    // txvProdDefeito is never searched.
    missingId: {
      id = R.id.checkProdDefeito;
      CheckBox checkProdDefeito = ViewBindings.findChildViewById(rootView, id);
      if (checkProdDefeito == null) {
        break missingId;
      }

      id = R.id.txvProdDefeito;
      TextView txvProdDefeito = ViewBindings.findChildViewById(rootView, id);
      if (txvProdDefeito == null) {
        break missingId;
      }

      // Reached only when both children exist. The cast throws ClassCastException if rootView is
      // not a LinearLayout.
      return new LayoutTipoOcorrenciaAdapterBinding((LinearLayout) rootView, checkProdDefeito,
          txvProdDefeito);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
