/*
 * Supplies a BrowserDependency built by WebBrowserActivity.createDependencyL from the stored
 * activity. get() passes this provider to SupplierUtils.resolve and returns the result.
 */
package app.util;

import com.mc.notify.ui.WebBrowserActivity;

import app.util2.SupplierFactory;
import app.util2.SupplierUtils;
import dependency.BrowserDependency;

public final class WebBrowserProviderL
  implements SupplierFactory.SupplierProvider
{
  public final WebBrowserActivity activity;

  public WebBrowserProviderL(WebBrowserActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final BrowserDependency get2()
  {
    return WebBrowserActivity.createDependencyL(activity);
  }

  @Override
  public Object get()
  {
    return SupplierUtils.resolve(this);
  }
}
