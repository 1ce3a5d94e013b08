/*
 * Binds layout_cidades_adapter, a LinearLayout root with three TextView children, to typed fields
 * for callers to fill in. Both inflate overloads end in bind, which checks that each TextView
 * exists before building the binding. The result is a fully populated holder, or an exception
 * naming the first absent view.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutCidadesAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txvCidade;

  @NonNull
  public final TextView txvQtdPedidos;

  @NonNull
  public final TextView txvQtdPedidosEntregues;

  private LayoutCidadesAdapterBinding(@NonNull LinearLayout rootView, @NonNull TextView txvCidade,
      @NonNull TextView txvQtdPedidos, @NonNull TextView txvQtdPedidosEntregues) {
    this.rootView = rootView;
    this.txvCidade = txvCidade;
    this.txvQtdPedidos = txvQtdPedidos;
    this.txvQtdPedidosEntregues = txvQtdPedidosEntregues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCidadesAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root has no parent-generated layout params. The overload below
    // is needed when those params matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCidadesAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_cidades_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order txvCidade, txvQtdPedidos, txvQtdPedidosEntregues and stop at the
   * first null. If both count views were missing, only R.id.txvQtdPedidos would appear in the
   * message.
   */
  @NonNull
  public static LayoutCidadesAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txvCidade;
      TextView txvCidade = ViewBindings.findChildViewById(rootView, id);
      if (txvCidade == null) {
        break missingId;
      }

      id = R.id.txvQtdPedidos;
      TextView txvQtdPedidos = ViewBindings.findChildViewById(rootView, id);
      if (txvQtdPedidos == null) {
        break missingId;
      }

      id = R.id.txvQtdPedidosEntregues;
      TextView txvQtdPedidosEntregues = ViewBindings.findChildViewById(rootView, id);
      if (txvQtdPedidosEntregues == null) {
        break missingId;
      }

      // The root is stored separately from the children so getRoot can return the top LinearLayout
      // that callers add to a container.
      return new LayoutCidadesAdapterBinding((LinearLayout) rootView, txvCidade, txvQtdPedidos,
          txvQtdPedidosEntregues);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
