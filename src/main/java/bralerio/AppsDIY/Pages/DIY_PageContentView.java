/*
 * View base class whose constructor accepts page data but passes only the context to View, keeping
 * nothing from the Plist.
 */
package bralerio.AppsDIY.Pages;

import android.content.Context;
import android.view.View;

import bralerio.AppsDIY.Plist.Plist;

public class DIY_PageContentView extends View {
	
	public DIY_PageContentView(Context context, Plist pageData) {
		super(context);
	}
	
}
