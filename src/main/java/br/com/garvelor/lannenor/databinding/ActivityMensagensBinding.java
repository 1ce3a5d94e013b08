/*
 * Binds activity_mensagens to typed fields: a ListView and the included header, which is wrapped
 * in its own LayoutHeaderActivityBinding. inflate builds the root without attaching it, adds it to
 * a parent if asked, and calls bind. bind throws a NullPointerException naming the first missing
 * id, so both fields are non-null once the object exists.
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

/**
 * View binding for activity_mensagens: the header and the message list.
 */
public final class ActivityMensagensBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView ListViewMessage;

  @NonNull
  public final LayoutHeaderActivityBinding header;

  /**
   * The constructor is private, so instances come only from bind.
   */
  private ActivityMensagensBinding(@NonNull LinearLayout rootView,
      @NonNull ListView ListViewMessage, @NonNull LayoutHeaderActivityBinding header) {
    this.rootView = rootView;
    this.ListViewMessage = ListViewMessage;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMensagensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMensagensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, which bind expects;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_mensagens, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMensagensBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    missingId: {
      // ListViewMessage is looked up before header, so a layout missing both reports
      // ListViewMessage.
      id = R.id.ListViewMessage;
      ListView ListViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (ListViewMessage == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Binding the header checks the header's own child ids, and a failure there throws before
      // this object is built.
      LayoutHeaderActivityBinding binding_header = LayoutHeaderActivityBinding.bind(header);

      return new ActivityMensagensBinding((LinearLayout) rootView, ListViewMessage, binding_header);
    }
    // id holds the lookup that failed; the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
