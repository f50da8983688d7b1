/*
 * Shared stateless provider, used through INSTANCE. get2 returns
 * WebBrowserActivity.createDependencyF(), which takes no activity, and get() returns
 * SupplierUtils.resolve of this provider.
 */
package app.util;

import com.mc.notify.ui.WebBrowserActivity;

import app.util2.SupplierFactory;
import app.util2.SupplierUtils;
import dependency.BrowserDependency;

public final class WebBrowserProviderF
  implements SupplierFactory.SupplierProvider
{
  public static final WebBrowserProviderF INSTANCE = new WebBrowserProviderF();
  
  @Override
  public final BrowserDependency get2()
  {
    return WebBrowserActivity.createDependencyF();
  }

  @Override
  public Object get()
  {
    return SupplierUtils.resolve(this);
  }
}
