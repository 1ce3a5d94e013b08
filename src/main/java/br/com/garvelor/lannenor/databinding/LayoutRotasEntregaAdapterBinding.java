/*
 * Binds the row layout layout_rotas_entrega_adapter to typed fields. inflate turns the layout
 * resource into a view tree and passes its root to bind. bind looks up thirteen child views by id
 * and hands them, with the root, to the private constructor. Callers holding a view already
 * inflated from this layout can call bind directly. An instance keeps only these view references,
 * and getRoot returns the LinearLayout at the top of the tree.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutRotasEntregaAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAppLocation;

  @NonNull
  public final CardView cadRotaEntrega;

  @NonNull
  public final LinearLayout containerNaoSincronizado;

  @NonNull
  public final LinearLayout containerStatusRota;

  @NonNull
  public final TextView txvBairro;

  @NonNull
  public final TextView txvClienteRota;

  @NonNull
  public final TextView txvComplemento;

  @NonNull
  public final TextView txvContato;

  @NonNull
  public final TextView txvPedidoNFRota;

  @NonNull
  public final TextView txvPedidoVolume;

  @NonNull
  public final TextView txvRua;

  @NonNull
  public final TextView txvStatusRota;

  @NonNull
  public final TextView txvTelefone;

  /**
   * Private, so instances come only from bind, which has already found every child view before
   * calling it.
   */
  private LayoutRotasEntregaAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnAppLocation, @NonNull CardView cadRotaEntrega,
      @NonNull LinearLayout containerNaoSincronizado, @NonNull LinearLayout containerStatusRota,
      @NonNull TextView txvBairro, @NonNull TextView txvClienteRota,
      @NonNull TextView txvComplemento, @NonNull TextView txvContato,
      @NonNull TextView txvPedidoNFRota, @NonNull TextView txvPedidoVolume,
      @NonNull TextView txvRua, @NonNull TextView txvStatusRota, @NonNull TextView txvTelefone) {
    this.rootView = rootView;
    this.btnAppLocation = btnAppLocation;
    this.cadRotaEntrega = cadRotaEntrega;
    this.containerNaoSincronizado = containerNaoSincronizado;
    this.containerStatusRota = containerStatusRota;
    this.txvBairro = txvBairro;
    this.txvClienteRota = txvClienteRota;
    this.txvComplemento = txvComplemento;
    this.txvContato = txvContato;
    this.txvPedidoNFRota = txvPedidoNFRota;
    this.txvPedidoVolume = txvPedidoVolume;
    this.txvRua = txvRua;
    this.txvStatusRota = txvStatusRota;
    this.txvTelefone = txvTelefone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRotasEntregaAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRotasEntregaAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching: the parent still supplies layout params, and
    // inflate returns the new root rather than the parent, so bind receives the layout's own top
    // view.
    View root = inflater.inflate(R.layout.layout_rotas_entrega_adapter, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRotasEntregaAdapterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and search the views below rootView. For example, if txvContato
    // is absent, the seven views found before it are dropped and id still holds R.id.txvContato.
    // Control then skips the return and reaches the throw below, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.btnAppLocation;
      ImageButton btnAppLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnAppLocation == null) {
        break missingId;
      }

      id = R.id.cadRotaEntrega;
      CardView cadRotaEntrega = ViewBindings.findChildViewById(rootView, id);
      if (cadRotaEntrega == null) {
        break missingId;
      }

      id = R.id.containerNaoSincronizado;
      LinearLayout containerNaoSincronizado = ViewBindings.findChildViewById(rootView, id);
      if (containerNaoSincronizado == null) {
        break missingId;
      }

      id = R.id.containerStatusRota;
      LinearLayout containerStatusRota = ViewBindings.findChildViewById(rootView, id);
      if (containerStatusRota == null) {
        break missingId;
      }

      id = R.id.txvBairro;
      TextView txvBairro = ViewBindings.findChildViewById(rootView, id);
      if (txvBairro == null) {
        break missingId;
      }

      id = R.id.txvClienteRota;
      TextView txvClienteRota = ViewBindings.findChildViewById(rootView, id);
      if (txvClienteRota == null) {
        break missingId;
      }

      id = R.id.txvComplemento;
      TextView txvComplemento = ViewBindings.findChildViewById(rootView, id);
      if (txvComplemento == null) {
        break missingId;
      }

      id = R.id.txvContato;
      TextView txvContato = ViewBindings.findChildViewById(rootView, id);
      if (txvContato == null) {
        break missingId;
      }

      id = R.id.txvPedidoNFRota;
      TextView txvPedidoNFRota = ViewBindings.findChildViewById(rootView, id);
      if (txvPedidoNFRota == null) {
        break missingId;
      }

      id = R.id.txvPedidoVolume;
      TextView txvPedidoVolume = ViewBindings.findChildViewById(rootView, id);
      if (txvPedidoVolume == null) {
        break missingId;
      }

      id = R.id.txvRua;
      TextView txvRua = ViewBindings.findChildViewById(rootView, id);
      if (txvRua == null) {
        break missingId;
      }

      id = R.id.txvStatusRota;
      TextView txvStatusRota = ViewBindings.findChildViewById(rootView, id);
      if (txvStatusRota == null) {
        break missingId;
      }

      id = R.id.txvTelefone;
      TextView txvTelefone = ViewBindings.findChildViewById(rootView, id);
      if (txvTelefone == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view. The cast throws ClassCastException
      // if rootView is not a LinearLayout.
      return new LayoutRotasEntregaAdapterBinding((LinearLayout) rootView, btnAppLocation,
          cadRotaEntrega, containerNaoSincronizado, containerStatusRota, txvBairro, txvClienteRota,
          txvComplemento, txvContato, txvPedidoNFRota, txvPedidoVolume, txvRua, txvStatusRota,
          txvTelefone);
    }
    // getResourceName turns the integer id into its package:type/name form, so the error message
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
