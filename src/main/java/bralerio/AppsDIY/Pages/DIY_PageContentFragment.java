/*
 * Support-library fragment base whose no-argument onCreateView always returns null and does not
 * override the framework's three-argument version.
 */
package bralerio.AppsDIY.Pages;

import android.support.v4.app.Fragment;
import android.view.View;

public class DIY_PageContentFragment extends Fragment {
	public View onCreateView()
	{
		return null;
	}
}
