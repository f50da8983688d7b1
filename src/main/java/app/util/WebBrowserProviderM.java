/*
 * Shared stateless provider, used through INSTANCE. get2 returns
 * WebBrowserActivity.createDependencyM(), which takes no activity, and get() returns
 * SupplierUtils.resolve of this provider.
 */
package app.util;

import com.mc.notify.ui.WebBrowserActivity;

import app.util2.SupplierFactory;
import app.util2.SupplierUtils;
import dependency.BrowserDependency;

public final class WebBrowserProviderM
  implements SupplierFactory.SupplierProvider
{
  public static final WebBrowserProviderM INSTANCE = new WebBrowserProviderM();
  
  @Override
  public final BrowserDependency get2()
  {
    return WebBrowserActivity.createDependencyM();
  }

  @Override
  public Object get()
  {
    return SupplierUtils.resolve(this);
  }
}
