/*
 * Binds the occurrence photos layout to typed fields. These cover the confirm button, the extended
 * floating camera button, the empty-state container, the photo ListView, the header binding and
 * the root LinearLayout. Both inflate overloads route through bind, which requires every child to
 * be present and stops at the first one it cannot find. The main field and getRoot refer to the
 * same root view.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ActivityFotosOcorrenciaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirmar;

  @NonNull
  public final ExtendedFloatingActionButton btnFoto;

  @NonNull
  public final LinearLayout containerNoPhoto;

  @NonNull
  public final LayoutHeaderActivityBinding header;

  @NonNull
  public final ListView listViewFotoEntrega;

  @NonNull
  public final LinearLayout main;

  private ActivityFotosOcorrenciaBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirmar, @NonNull ExtendedFloatingActionButton btnFoto,
      @NonNull LinearLayout containerNoPhoto, @NonNull LayoutHeaderActivityBinding header,
      @NonNull ListView listViewFotoEntrega, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.btnConfirmar = btnConfirmar;
    this.btnFoto = btnFoto;
    this.containerNoPhoto = containerNoPhoto;
    this.header = header;
    this.listViewFotoEntrega = listViewFotoEntrega;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFotosOcorrenciaBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root is not attached to any parent and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFotosOcorrenciaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater; the parent only supplies layout params. When
    // attachToParent is true, the explicit addView below attaches it exactly once, and parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.activity_fotos_ocorrencia, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFotosOcorrenciaBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    // Lookups run in field order. Because id is set before each search, a break from any step
    // leaves id holding the missing view, which is then reported after the block.
    missingId: {
      id = R.id.btnConfirmar;
      MaterialButton btnConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmar == null) {
        break missingId;
      }

      id = R.id.btnFoto;
      ExtendedFloatingActionButton btnFoto = ViewBindings.findChildViewById(rootView, id);
      if (btnFoto == null) {
        break missingId;
      }

      id = R.id.containerNoPhoto;
      LinearLayout containerNoPhoto = ViewBindings.findChildViewById(rootView, id);
      if (containerNoPhoto == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header child is first located as a plain View and then wrapped in its own binding,
      // which this class exposes as the header field.
      LayoutHeaderActivityBinding binding_header = LayoutHeaderActivityBinding.bind(header);

      id = R.id.listViewFotoEntrega;
      ListView listViewFotoEntrega = ViewBindings.findChildViewById(rootView, id);
      if (listViewFotoEntrega == null) {
        break missingId;
      }

      // main is the root itself, cast rather than searched for, so it never causes a missing-view
      // error.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityFotosOcorrenciaBinding((LinearLayout) rootView, btnConfirmar, btnFoto,
          containerNoPhoto, binding_header, listViewFotoEntrega, main);
    }
    // The numeric id is turned into its full resource name, so the exception text names the absent
    // view and not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
