/*
 * Binds activity_rotas_entrega to typed fields: a finish button, the included header and a
 * ListView. inflate builds the root without attaching it, adds it to a parent if asked, and passes
 * it to bind. bind looks up btnFinalizarCarga, then header, then listViewRotasEntrega, and builds
 * the object only if all three are found. A missing one ends in a NullPointerException that names
 * its id.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

/**
 * View binding for activity_rotas_entrega: the header, the list of a city's orders and the
 * finish button.
 */
public final class ActivityRotasEntregaBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so another root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFinalizarCarga;

  @NonNull
  public final LayoutHeaderActivityBinding header;

  @NonNull
  public final ListView listViewRotasEntrega;

  /**
   * The constructor is private, so instances come only from bind.
   */
  private ActivityRotasEntregaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFinalizarCarga, @NonNull LayoutHeaderActivityBinding header,
      @NonNull ListView listViewRotasEntrega) {
    this.rootView = rootView;
    this.btnFinalizarCarga = btnFinalizarCarga;
    this.header = header;
    this.listViewRotasEntrega = listViewRotasEntrega;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRotasEntregaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRotasEntregaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent;
    // attaching follows by hand.
    View root = inflater.inflate(R.layout.activity_rotas_entrega, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRotasEntregaBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    missingId: {
      id = R.id.btnFinalizarCarga;
      Button btnFinalizarCarga = ViewBindings.findChildViewById(rootView, id);
      if (btnFinalizarCarga == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header include is wrapped in its own binding, whose own id checks can throw before
      // listViewRotasEntrega is looked up.
      LayoutHeaderActivityBinding binding_header = LayoutHeaderActivityBinding.bind(header);

      id = R.id.listViewRotasEntrega;
      ListView listViewRotasEntrega = ViewBindings.findChildViewById(rootView, id);
      if (listViewRotasEntrega == null) {
        break missingId;
      }

      return new ActivityRotasEntregaBinding((LinearLayout) rootView, btnFinalizarCarga,
          binding_header, listViewRotasEntrega);
    }
    // This is reached only after a break, so id is the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
