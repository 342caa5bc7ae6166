package bralerio.AppsDIY;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import bralerio.AppsDIY.Controllers.MainViewController;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the launcher starts the app against the CMS stand-in; the first screen is
 * saved to target/first-screen.png (or the file named by -Dscreen=...).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRun {

	@Test
	public void run() throws Exception {
		MainViewController main = start();
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/first-screen.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("First screen: " + System.getProperty("screen", "target/first-screen.png"));
	}
}
