/*
 * Gives typed access to the views of activity_login. inflate builds the layout without attaching
 * it, adds it to the parent if asked, and passes the root to bind. bind looks up each required
 * child by id and builds the object only when all four are found. A missing child stops binding
 * with a NullPointerException that names its id.
 */
package br.com.garvelor.lannenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garvelor.lannenor.R;

/**
 * View binding for activity_login: the e-mail and password fields, the login button and the
 * update link.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText txtLogin;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final TextView txvUpdateSystem;

  /**
   * The constructor is private, so instances come only from bind, after every view is found.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText txtLogin, @NonNull EditText txtPassword, @NonNull TextView txvUpdateSystem) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.txtLogin = txtLogin;
    this.txtPassword = txtPassword;
    this.txvUpdateSystem = txvUpdateSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root rather than the parent; a
    // given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block and reports its id below.
    int id;
    missingId: {
      // The views are checked in the order btnLogin, txtLogin, txtPassword, txvUpdateSystem, and
      // the first one missing is the one reported.
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.txtLogin;
      EditText txtLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtLogin == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txvUpdateSystem;
      TextView txvUpdateSystem = ViewBindings.findChildViewById(rootView, id);
      if (txvUpdateSystem == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, txtLogin, txtPassword,
          txvUpdateSystem);
    }
    // This line is reached only through a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
