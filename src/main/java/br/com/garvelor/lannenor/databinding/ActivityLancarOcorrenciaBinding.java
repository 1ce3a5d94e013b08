/*
 * Wraps the activity_lancar_ocorrencia layout in typed fields. inflate builds the layout without
 * attaching it, adds it to the parent if asked, and passes the root to bind. bind finds each
 * required child by id before it builds the object. The included header is wrapped through
 * LayoutHeaderActivityBinding.bind, so the header's own children must be present as well. If a
 * view is dropped or renamed in the layout, creation fails with a NullPointerException naming that
 * id, rather than failing later on first use.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

/**
 * View binding for activity_lancar_ocorrencia: the header, the incident types, the note and the
 * photo and save buttons.
 */
public final class ActivityLancarOcorrenciaBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so binding a root of any other type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFotoOcorrencia;

  @NonNull
  public final Button btnSalvarOcorrencia;

  @NonNull
  public final LayoutHeaderActivityBinding header;

  @NonNull
  public final ListView listViewTiposOcorrencia;

  @NonNull
  public final EditText txtObsOcorrencia;

  /**
   * The constructor is private, so an instance exists only after bind has found every view.
   */
  private ActivityLancarOcorrenciaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFotoOcorrencia, @NonNull Button btnSalvarOcorrencia,
      @NonNull LayoutHeaderActivityBinding header, @NonNull ListView listViewTiposOcorrencia,
      @NonNull EditText txtObsOcorrencia) {
    this.rootView = rootView;
    this.btnFotoOcorrencia = btnFotoOcorrencia;
    this.btnSalvarOcorrencia = btnSalvarOcorrencia;
    this.header = header;
    this.listViewTiposOcorrencia = listViewTiposOcorrencia;
    this.txtObsOcorrencia = txtObsOcorrencia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLancarOcorrenciaBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes get no parent to apply to, and the
    // root is left detached, ready for setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLancarOcorrenciaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_lancar_ocorrencia, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLancarOcorrenciaBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    missingId: {
      // Lookups run in a fixed order (btnFotoOcorrencia, btnSalvarOcorrencia, header,
      // listViewTiposOcorrencia, txtObsOcorrencia), so when several views are missing the first
      // one is reported.
      id = R.id.btnFotoOcorrencia;
      Button btnFotoOcorrencia = ViewBindings.findChildViewById(rootView, id);
      if (btnFotoOcorrencia == null) {
        break missingId;
      }

      id = R.id.btnSalvarOcorrencia;
      Button btnSalvarOcorrencia = ViewBindings.findChildViewById(rootView, id);
      if (btnSalvarOcorrencia == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Wrapping the header runs its own id checks, which can throw before the two remaining
      // lookups here run.
      LayoutHeaderActivityBinding binding_header = LayoutHeaderActivityBinding.bind(header);

      id = R.id.listViewTiposOcorrencia;
      ListView listViewTiposOcorrencia = ViewBindings.findChildViewById(rootView, id);
      if (listViewTiposOcorrencia == null) {
        break missingId;
      }

      id = R.id.txtObsOcorrencia;
      EditText txtObsOcorrencia = ViewBindings.findChildViewById(rootView, id);
      if (txtObsOcorrencia == null) {
        break missingId;
      }

      return new ActivityLancarOcorrenciaBinding((LinearLayout) rootView, btnFotoOcorrencia,
          btnSalvarOcorrencia, binding_header, listViewTiposOcorrencia, txtObsOcorrencia);
    }
    // id still holds the lookup that failed, and getResourceName gives its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
