package bralerio.AppsDIY.Layout_Elements;

import android.content.Context;
import android.widget.RadioButton;

import java.util.HashMap;

/**
 * A tab of the menu bar, made for one menu entry of the CMS data.
 */
public class MyMenuTabButton extends RadioButton {

	private HashMap<?, ?> pageDic;

	public MyMenuTabButton(Context context, HashMap<?, ?> pageDic) {
		super(context);
		this.pageDic = pageDic;
	}

}
