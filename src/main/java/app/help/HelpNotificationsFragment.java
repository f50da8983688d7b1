/*
 * Hosts a WebView-based help page as one step of a step wizard. newInstance stores a position in
 * the arguments bundle, and onCreate copies it into the position field. initViews needs the view
 * from onCreateView and an attached context. It then loads a bundled page and a remote page whose
 * URL ends in the position and ".php". onAttach requires the host to implement DialogCallbacks,
 * and onDetach clears that reference.
 */
package app.help;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.mc.notify.R;

import app.codec2.AppConstants;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.Step;
import app.tables20.DialogCallbacks;

public class HelpNotificationsFragment extends Fragment implements Step {

  public static final String TAG = HelpNotificationsFragment.class.getSimpleName();
  /**
   * Bundle key that newInstance writes the position under and onCreate reads it back from.
   */
  private static final String POSITION = "52dba2e7-52ff-4cfa-a5ac-e25c554ba544";

  public DialogCallbacks callbacks;

  /**
   * Stays 0 when the fragment has no arguments, because onCreate reads it only when getArguments()
   * is non-null.
   */
  public int position;

  public static HelpNotificationsFragment newInstance(int position) {
    HelpNotificationsFragment x = new HelpNotificationsFragment();
    Bundle args = new Bundle();
    args.putInt(POSITION, position);
    x.setArguments(args);
    return x;
  }

  @Override
  public VerificationError getStepState() {
    return null;
  }

  @Override
  public void onStepAction(VerificationError error) {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_help_notifications_wizard, container, false);
  }

  @Override
  public void initViews() {
    Context context = getContext();

    View v = getView();
    // Does nothing before the view exists or while the fragment is detached, so callers must
    // invoke this after onCreateView.
    if (v != null && context != null) {
      WebView webView = (WebView)v.findViewById(R.id.webView);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setBuiltInZoomControls(true);
      webView.getSettings().setDisplayZoomControls(false);
      // The bundled asset page is requested first, and the next loadUrl then requests the remote
      // page.
      webView.loadUrl("file:///android_asset/" + "loading.html");
      // The URL is the base URL, then the anonymous object's path segment, then position, then
      // ".php". For example, position 3 ends in segment + "3.php".
      webView.loadUrl(AppConstants.getBaseUrl() + new Object() {
        public int marker;

        @Override
        public String toString() {
          marker = -174916145;

          return new String(new byte[]  {119, 105, 122, 97, 114, 100, 47, 97, 112, 112, 110, 111, 116, 105,
              102, 105, 99, 97, 116, 105, 111, 110, 115});
        }
      }.toString() + position + ".php");
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Fails fast when the host does not implement DialogCallbacks, so callbacks is non-null while
    // attached.
    if (context instanceof DialogCallbacks) {
      callbacks = (DialogCallbacks)context;
    } else {
      throw new RuntimeException(context.toString() + " must implement " + DialogCallbacks.class.getSimpleName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      position = getArguments().getInt(POSITION);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    getContext();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the host reference so the fragment does not keep it after detaching.
    callbacks = null;
  }
}
