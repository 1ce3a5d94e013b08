/*
 * Gives typed access to the eleven views of activity_main: four Buttons, an ImageButton, a
 * CardView and five TextViews. inflate builds the layout without attaching it, adds it to the
 * parent if asked, and hands the root to bind. bind looks up each child by id in a fixed order and
 * builds the object only when all eleven are found. Otherwise it throws a NullPointerException
 * naming the first missing id. Each view is found only by id, so the layout must keep those ids
 * and widget types.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

/**
 * View binding for activity_main: the driver bar, the load card with its counters and the
 * main buttons.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The cast to LinearLayout happens in bind, so a root of any other type fails with
   * ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinalizarEntrega;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final Button btnMenuOpcoes;

  /**
   * This is an ImageButton, unlike the other four buttons. The lookup assigns to this type, so the
   * view with this id must be an ImageButton or the assignment throws ClassCastException.
   */
  @NonNull
  public final ImageButton btnShowMessage;

  @NonNull
  public final Button btnVerRotas;

  /**
   * This is the androidx CardView class, so the layout must use that class for this id.
   */
  @NonNull
  public final CardView cadView;

  @NonNull
  public final TextView txvBadge;

  @NonNull
  public final TextView txvNomeMotorista;

  @NonNull
  public final TextView txvNumCarga;

  @NonNull
  public final TextView txvPedidosEntregues;

  @NonNull
  public final TextView txvPedidosTotal;

  /**
   * The constructor is private, so instances come only from bind, after all eleven lookups
   * succeed.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinalizarEntrega,
      @NonNull Button btnLogout, @NonNull Button btnMenuOpcoes, @NonNull ImageButton btnShowMessage,
      @NonNull Button btnVerRotas, @NonNull CardView cadView, @NonNull TextView txvBadge,
      @NonNull TextView txvNomeMotorista, @NonNull TextView txvNumCarga,
      @NonNull TextView txvPedidosEntregues, @NonNull TextView txvPedidosTotal) {
    this.rootView = rootView;
    this.btnFinalizarEntrega = btnFinalizarEntrega;
    this.btnLogout = btnLogout;
    this.btnMenuOpcoes = btnMenuOpcoes;
    this.btnShowMessage = btnShowMessage;
    this.btnVerRotas = btnVerRotas;
    this.cadView = cadView;
    this.txvBadge = txvBadge;
    this.txvNomeMotorista = txvNomeMotorista;
    this.txvNumCarga = txvNumCarga;
    this.txvPedidosEntregues = txvPedidosEntregues;
    this.txvPedidosTotal = txvPedidosTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root comes back detached and ready for setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, not the parent; adding it to
    // the parent happens by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    missingId: {
      // The order of the lookups decides which id is reported when several are missing:
      // btnFinalizarEntrega is checked first and txvPedidosTotal last.
      id = R.id.btnFinalizarEntrega;
      Button btnFinalizarEntrega = ViewBindings.findChildViewById(rootView, id);
      if (btnFinalizarEntrega == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnMenuOpcoes;
      Button btnMenuOpcoes = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuOpcoes == null) {
        break missingId;
      }

      id = R.id.btnShowMessage;
      ImageButton btnShowMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnShowMessage == null) {
        break missingId;
      }

      id = R.id.btnVerRotas;
      Button btnVerRotas = ViewBindings.findChildViewById(rootView, id);
      if (btnVerRotas == null) {
        break missingId;
      }

      id = R.id.cadView;
      // findChildViewById returns whatever type the assignment asks for, so a mismatch between
      // layout and field type shows up here as ClassCastException, not as null.
      CardView cadView = ViewBindings.findChildViewById(rootView, id);
      if (cadView == null) {
        break missingId;
      }

      id = R.id.txvBadge;
      TextView txvBadge = ViewBindings.findChildViewById(rootView, id);
      if (txvBadge == null) {
        break missingId;
      }

      id = R.id.txvNomeMotorista;
      TextView txvNomeMotorista = ViewBindings.findChildViewById(rootView, id);
      if (txvNomeMotorista == null) {
        break missingId;
      }

      id = R.id.txvNumCarga;
      TextView txvNumCarga = ViewBindings.findChildViewById(rootView, id);
      if (txvNumCarga == null) {
        break missingId;
      }

      id = R.id.txvPedidosEntregues;
      TextView txvPedidosEntregues = ViewBindings.findChildViewById(rootView, id);
      if (txvPedidosEntregues == null) {
        break missingId;
      }

      id = R.id.txvPedidosTotal;
      TextView txvPedidosTotal = ViewBindings.findChildViewById(rootView, id);
      if (txvPedidosTotal == null) {
        break missingId;
      }

      // This is reached only when every lookup returned a view; the root is cast to LinearLayout
      // at this point.
      return new ActivityMainBinding((LinearLayout) rootView, btnFinalizarEntrega, btnLogout,
          btnMenuOpcoes, btnShowMessage, btnVerRotas, cadView, txvBadge, txvNomeMotorista,
          txvNumCarga, txvPedidosEntregues, txvPedidosTotal);
    }
    // This runs only after a break, with id set to the lookup that failed; getResourceName turns
    // it into package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
