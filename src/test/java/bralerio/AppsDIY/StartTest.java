package bralerio.AppsDIY;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import bralerio.AppsDIY.Controllers.MainViewController;

import net.bralerio.appdiy.crown.R;

import org.junit.Test;

public class StartTest extends AppRun {

	@Test
	public void startShowsTabsOfDefaultLanguage() throws Exception {
		MainViewController main = start();
		RadioGroup menuBar = (RadioGroup) main.findViewById(R.id.menubar);
		assertEquals(10, menuBar.getChildCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.topbbar).getVisibility());
	}
}
