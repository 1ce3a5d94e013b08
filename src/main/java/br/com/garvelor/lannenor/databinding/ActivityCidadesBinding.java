/*
 * Binds the cities screen layout to typed fields, so callers reach the header, the RecyclerView
 * and the root LinearLayout without their own id lookups. Both inflate overloads end in bind,
 * which checks each required child in a fixed order and throws on the first one that is absent.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

public final class ActivityCidadesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutHeaderActivityBinding header;

  @NonNull
  public final RecyclerView listViewCidades;

  /**
   * Holds the same object as rootView, because bind casts the root instead of looking up a child.
   */
  @NonNull
  public final LinearLayout main;

  private ActivityCidadesBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutHeaderActivityBinding header, @NonNull RecyclerView listViewCidades,
      @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.header = header;
    this.listViewCidades = listViewCidades;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCidadesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the view gets no layout params from a parent; the
    // caller must attach it, for example through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCidadesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params from it, and attachment
    // happens in the step below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_cidades, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCidadesBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    // Each lookup writes its id before searching. When a break jumps out of the block, id still
    // names the view that was absent, so the header id is reported when the header is missing.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      LayoutHeaderActivityBinding binding_header = LayoutHeaderActivityBinding.bind(header);

      id = R.id.listViewCidades;
      RecyclerView listViewCidades = ViewBindings.findChildViewById(rootView, id);
      if (listViewCidades == null) {
        break missingId;
      }

      // No lookup here, so this step can never break out of the block. A root that is not a
      // LinearLayout fails with a ClassCastException instead.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityCidadesBinding((LinearLayout) rootView, binding_header, listViewCidades,
          main);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
