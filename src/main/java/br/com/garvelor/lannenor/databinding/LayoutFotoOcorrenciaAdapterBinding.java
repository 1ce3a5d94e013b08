/*
 * Binds layout_foto_ocorrencia_adapter, a LinearLayout holding an ImageButton and an ImageView, to
 * typed fields. inflate creates the view tree and delegates to bind, which finds both children by
 * ID. bind returns a binding only when both are found. A missing one produces a
 * NullPointerException carrying that view's resource name.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutFotoOcorrenciaAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeleteImageFoto;

  @NonNull
  public final ImageView imgFotoOcorrencia;

  private LayoutFotoOcorrenciaAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnDeleteImageFoto, @NonNull ImageView imgFotoOcorrencia) {
    this.rootView = rootView;
    this.btnDeleteImageFoto = btnDeleteImageFoto;
    this.imgFotoOcorrencia = imgFotoOcorrencia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFotoOcorrenciaAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFotoOcorrenciaAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at the inflater call. When attachToParent is true the view is added
    // next with addView, so it is placed in the parent once. A null parent with attachToParent
    // true would reach parent.addView on null.
    View root = inflater.inflate(R.layout.layout_foto_ocorrencia_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFotoOcorrenciaAdapterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnDeleteImageFoto;
      // The ImageButton is looked up first. If it is missing, the image view is never searched and
      // the error names R.id.btnDeleteImageFoto.
      ImageButton btnDeleteImageFoto = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteImageFoto == null) {
        break missingId;
      }

      id = R.id.imgFotoOcorrencia;
      ImageView imgFotoOcorrencia = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoOcorrencia == null) {
        break missingId;
      }

      // Both children are non-null at this point, which the @NonNull fields depend on.
      return new LayoutFotoOcorrenciaAdapterBinding((LinearLayout) rootView, btnDeleteImageFoto,
          imgFotoOcorrencia);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
