/*
 * Binds layout_preview_camera, a LinearLayout root holding a Button and a CameraX PreviewView, to
 * typed fields. inflate creates the view tree and passes it to bind, which finds both children by
 * ID. bind returns a binding only when both are present, and otherwise throws with the resource
 * name of the missing one.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class LayoutPreviewCameraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelarCamera;

  /**
   * This is the androidx.camera.view PreviewView widget, held as a typed field so callers get the
   * camera-specific type without a cast.
   */
  @NonNull
  public final PreviewView previewView;

  private LayoutPreviewCameraBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelarCamera, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.btnCancelarCamera = btnCancelarCamera;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_preview_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so the binding is built from the same root whether
    // or not it was attached.
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCancelarCamera;
      Button btnCancelarCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarCamera == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The cast to LinearLayout requires the layout's top element to be that type, otherwise
      // ClassCastException is thrown here.
      return new LayoutPreviewCameraBinding((LinearLayout) rootView, btnCancelarCamera,
          previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
