/*
 * Binds the layout layout_spinner_adapter, whose LinearLayout root holds one TextView,
 * txvTextSpinner. inflate builds the tree and bind finds that view and wraps it together with the
 * root.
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

public final class LayoutSpinnerAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txvTextSpinner;

  private LayoutSpinnerAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txvTextSpinner) {
    this.rootView = rootView;
    this.txvTextSpinner = txvTextSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpinnerAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpinnerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_spinner_adapter, parent, false);
    // When attachToParent is true, parent must be non-null for addView to succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpinnerAdapterBinding bind(@NonNull View rootView) {
    // With a single view there is no labelled block: the constant id is used directly in both the
    // lookup and the error message.
    TextView txvTextSpinner = ViewBindings.findChildViewById(rootView, R.id.txvTextSpinner);
    if (txvTextSpinner == null) {
      // Builds the message from the id's package:type/name form and throws NullPointerException
      // when the layout lacks the view.
      String missingId = rootView.getResources().getResourceName(R.id.txvTextSpinner);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast fails with ClassCastException if the view passed to bind does not have a
    // LinearLayout at its top.
    return new LayoutSpinnerAdapterBinding((LinearLayout) rootView, txvTextSpinner);
  }
}
