/*
 * Activity base class whose onCreate only forwards to the platform, adding no behaviour.
 */
package bralerio.AppsDIY.Pages;

import android.app.Activity;
import android.os.Bundle;

public class DIY_PageContentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
