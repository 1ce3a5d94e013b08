/*
 * Binds the delivery detail layout to typed fields for the activity that shows a delivery. These
 * fields cover the confirm and occurrence buttons, the photo delete button, the receipt image and
 * its container, and the text views for client, seller, order/invoice number and volumes. Every
 * path to an instance goes through bind, which resolves the required children in order and builds
 * the nested header binding. If a child is missing, bind throws with that view's resource name.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

import com.google.android.material.button.MaterialButton;

public final class ActivityDetalheEntregaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirmarEntrega;

  @NonNull
  public final ImageButton btnDeleteImage;

  @NonNull
  public final MaterialButton btnOcorrencia;

  /**
   * This is the root view itself and not a separate child, so it is always the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout detalheActivityMain;

  /**
   * Nested binding for the shared header layout. It is built from the header view that bind finds,
   * not from a view held directly in this class.
   */
  @NonNull
  public final LayoutHeaderActivityBinding header;

  @NonNull
  public final ImageView imageComprovante;

  @NonNull
  public final LinearLayout layoutContainerFoto;

  @NonNull
  public final TextView txvNomeCliente;

  @NonNull
  public final TextView txvNomeVendedor;

  @NonNull
  public final TextView txvNumPedidoNF;

  @NonNull
  public final TextView txvVolumes;

  private ActivityDetalheEntregaBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirmarEntrega, @NonNull ImageButton btnDeleteImage,
      @NonNull MaterialButton btnOcorrencia, @NonNull LinearLayout detalheActivityMain,
      @NonNull LayoutHeaderActivityBinding header, @NonNull ImageView imageComprovante,
      @NonNull LinearLayout layoutContainerFoto, @NonNull TextView txvNomeCliente,
      @NonNull TextView txvNomeVendedor, @NonNull TextView txvNumPedidoNF,
      @NonNull TextView txvVolumes) {
    this.rootView = rootView;
    this.btnConfirmarEntrega = btnConfirmarEntrega;
    this.btnDeleteImage = btnDeleteImage;
    this.btnOcorrencia = btnOcorrencia;
    this.detalheActivityMain = detalheActivityMain;
    this.header = header;
    this.imageComprovante = imageComprovante;
    this.layoutContainerFoto = layoutContainerFoto;
    this.txvNomeCliente = txvNomeCliente;
    this.txvNomeVendedor = txvNomeVendedor;
    this.txvNumPedidoNF = txvNumPedidoNF;
    this.txvVolumes = txvVolumes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetalheEntregaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching the view, so the caller must place getRoot()
    // in the view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetalheEntregaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches the view itself.
    // Attaching happens only in the branch below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_detalhe_entrega, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetalheEntregaBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    // The lookups run in a fixed order, from btnConfirmarEntrega to txvVolumes. If both
    // btnOcorrencia and txvVolumes are missing, only btnOcorrencia is reported, because the first
    // break ends the search. Each id is stored before its lookup, so the code after the block
    // knows which view caused the break.
    missingId: {
      id = R.id.btnConfirmarEntrega;
      MaterialButton btnConfirmarEntrega = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarEntrega == null) {
        break missingId;
      }

      id = R.id.btnDeleteImage;
      ImageButton btnDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteImage == null) {
        break missingId;
      }

      id = R.id.btnOcorrencia;
      MaterialButton btnOcorrencia = ViewBindings.findChildViewById(rootView, id);
      if (btnOcorrencia == null) {
        break missingId;
      }

      // The root is taken directly as this field and never searched for. Because id is not updated
      // here, this step cannot be the one reported as missing. A non-LinearLayout root throws a
      // ClassCastException.
      LinearLayout detalheActivityMain = (LinearLayout) rootView;

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is created only after the header view has been found. Any check on the
      // header's own children happens inside LayoutHeaderActivityBinding.bind.
      LayoutHeaderActivityBinding binding_header = LayoutHeaderActivityBinding.bind(header);

      id = R.id.imageComprovante;
      ImageView imageComprovante = ViewBindings.findChildViewById(rootView, id);
      if (imageComprovante == null) {
        break missingId;
      }

      id = R.id.layoutContainerFoto;
      LinearLayout layoutContainerFoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainerFoto == null) {
        break missingId;
      }

      id = R.id.txvNomeCliente;
      TextView txvNomeCliente = ViewBindings.findChildViewById(rootView, id);
      if (txvNomeCliente == null) {
        break missingId;
      }

      id = R.id.txvNomeVendedor;
      TextView txvNomeVendedor = ViewBindings.findChildViewById(rootView, id);
      if (txvNomeVendedor == null) {
        break missingId;
      }

      id = R.id.txvNumPedidoNF;
      TextView txvNumPedidoNF = ViewBindings.findChildViewById(rootView, id);
      if (txvNumPedidoNF == null) {
        break missingId;
      }

      id = R.id.txvVolumes;
      TextView txvVolumes = ViewBindings.findChildViewById(rootView, id);
      if (txvVolumes == null) {
        break missingId;
      }

      // rootView is passed twice: once as the binding root and once as detalheActivityMain.
      return new ActivityDetalheEntregaBinding((LinearLayout) rootView, btnConfirmarEntrega,
          btnDeleteImage, btnOcorrencia, detalheActivityMain, binding_header, imageComprovante,
          layoutContainerFoto, txvNomeCliente, txvNomeVendedor, txvNumPedidoNF, txvVolumes);
    }
    // getResourceName turns the stored numeric id into its package, type and entry name, so the
    // message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
