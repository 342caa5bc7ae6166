/*
 * Static builders that turn one page's CMS data, a map for a single language, into Android views.
 * Several builders hand work on through static fields. setScrollView makes the list that
 * setMapList and setMenuList fill. sethScrollView makes the category bar. setRealContect makes the
 * product area, whose child 0 must be setTitleBar's text and whose child 1 must be a grid
 * builder's grid for getProductSelection. Clicks call back into the MainViewController that owns
 * the fragment view to open pages, the gallery, videos or PDFs. The member's login state is kept
 * here in static fields.
 */
package bralerio.AppsDIY.Model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.FileManager;
import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Controllers.PDFReaderAct;
import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Layout_Elements.MyDownloadThread;
import bralerio.AppsDIY.Pages.Child.GalleryGridAdapter;
import bralerio.AppsDIY.Pages.Child.ProductGridAdapter;
import bralerio.AppsDIY.Utils.UserFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

import net.bralerio.appdiy.crown.R;

/**
 * Builds a page's views from its CMS data. The page fragments call these builders in the order of
 * the page's DisplayType: each adds its views to contect, or to the layout that an earlier builder
 * of the same page made.
 */
public class CommonFragment {
	/** The last decoded bitmap: the cover, or a grid cell. */
	public static Bitmap bmp = null;
	/**
	 * Bound to the main looper, so runnables posted to it run on the UI thread whatever thread
	 * posts them.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	// Member data, set by the login page.
	public static LinearLayout loginLayout;
	/**
	 * The login page's data, stored when setLoginPage builds the panel.
	 */
	public static HashMap<?, ?> loginpageLanguage;
	public static String email;
	public static String pcode;
	public static String loginname;
	/**
	 * Filled from the login reply's credit field, shown by setLogout, and reset to 0 on logout.
	 */
	public static int availablecredit;
	public static int usecredit;

	/**
	 * Replaced by each flipper built, so setflipper returns the latest one. It is null before any
	 * flipper builder runs.
	 */
	private static ViewFlipper viewFlipper;
	/**
	 * Made by setScrollView. setMapList and setMenuList add to whichever one was made last, so
	 * setScrollView must run first on the same page.
	 */
	private static LinearLayout scrollLayout;
	/**
	 * The category bar's button row. setRealContect tags it with the product area built after it.
	 */
	private static LinearLayout hScrollLayout;
	/**
	 * The product area used by setTitleBar, the grid builders and getProductSelection. A category
	 * click resets it from the bar's tag.
	 */
	private static LinearLayout realContect;
	/** PDFs downloaded since the start, which are current whatever the old data says. */
	private static HashSet<String> downloadedPDFs = new HashSet<String>();

	/**
	 * Delegates decoding to GalleryGridAdapter with the requested width and height.
	 */
	public static Bitmap getBitmap(String imagePath, double width, double height) {
		return GalleryGridAdapter.getBitmap(imagePath, width, height);
	}

	/** The flipper that the last flipper builder made. */
	public static ViewFlipper setflipper() {
		return viewFlipper;
	}

	public static void setSmallFlipper(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView, int pageId,
			GestureDetector gestureDetector) {
		// The height is half the screen width, a 2:1 band. A 1080 px wide screen gives 540 px.
		addFlipper(activity, contect, pageLanguage, pageId, gestureDetector,
				new LayoutParams(LayoutParams.MATCH_PARENT, MainViewController.deviceWidth / 2));
	}

	public static void setFullScreenViewFlipper(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView, int pageId,
			GestureDetector gestureDetector) {
		// Fills the parent in both directions.
		addFlipper(activity, contect, pageLanguage, pageId, gestureDetector,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The images of Content_Images flip every 3 s; a swipe goes to the page's onFling. */
	private static void addFlipper(Activity activity, LinearLayout contect,
			HashMap<?, ?> pageLanguage, int pageId, final GestureDetector gestureDetector,
			LayoutParams layoutParams) {
		// Kept in the static field as well, so setflipper can return it.
		viewFlipper = new ViewFlipper(activity);
		viewFlipper.setLayoutParams(layoutParams);
		// Each image is read from the page's own folder and requested at the screen's width and
		// height. CENTER_CROP then fills the frame without distortion.
		for (Object image : (ArrayList<?>) pageLanguage.get("Content_Images")) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageBitmap(getBitmap(imagePath(pageId, (HashMap<?, ?>) image),
					MainViewController.deviceWidth, MainViewController.deviceHeight));
			viewFlipper.addView(imageView);
		}
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
		// The flipper changes image every 3000 ms. Flipping starts now, before the flipper is
		// attached to contect.
		viewFlipper.setFlipInterval(3000);
		viewFlipper.startFlipping();
		// Returns the detector's result, so the flipper consumes only the touches that the
		// detector reports as handled.
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		contect.addView(viewFlipper);
	}

	public static void setAboutUsView(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView) {
		ScrollView scrollView = new ScrollView(activity);
		// Zero height with weight 1: when contect is vertical, the scroll view takes whatever
		// height its other children leave.
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		scrollView.addView(aboutText(activity, pageLanguage));
		contect.addView(scrollView);
	}

	/**
	 * The about text and a button per PDF of the page. oldpageLanguage, the previous fetch's data,
	 * tells a PDF that changed since it was downloaded.
	 */
	public static void setAboutView(final Activity activity, final Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, final View fragmentView,
			HashMap<?, ?> oldpageLanguage) {
		LinearLayout about = new LinearLayout(activity);
		about.setOrientation(LinearLayout.VERTICAL);
		about.addView(aboutText(activity, pageLanguage));
		// PDFs are stored in the page's folder, beside its images, through the same path builder.
		int pageId = (Integer) pageLanguage.get("Page_ID");
		for (Object pdf : (ArrayList<?>) pageLanguage.get("PDF")) {
			final HashMap<?, ?> pdfDic = (HashMap<?, ?>) pdf;
			HashMap<?, ?> oldpdfDic = null;
			// Matches by PDF_Name. If several old entries share the name, the last one wins. The
			// result stays null when there is no previous fetch, the old page has no PDF list, or
			// the name is new.
			if (oldpageLanguage != null && oldpageLanguage.get("PDF") != null)
				for (Object oldpdf : (ArrayList<?>) oldpageLanguage.get("PDF"))
					if (pdfDic.get("PDF_Name").equals(((HashMap<?, ?>) oldpdf).get("PDF_Name")))
						oldpdfDic = (HashMap<?, ?>) oldpdf;
			final HashMap<?, ?> finaloldpdfDic = oldpdfDic;
			final String pdfPath = FileManager.SharedFileManager().getImagePathByPageID(pageId,
					(String) pdfDic.get("PDF_Name"));
			// The download URL is Download_Path followed directly by PDF_Name, the same way images
			// are built.
			final String pdfDownload = (String) pdfDic.get("Download_Path") + pdfDic.get("PDF_Name");
			final Button button = new Button(activity);
			button.setText((String) pdfDic.get("Title"));
			button.setOnTouchListener(new FeedbackTouchListener(button));
			// A credit above 0 sends the tap through PurchaseClickListener, passing 1 along with
			// the PDF's path, URL, button and entries. A credit of 0 or less goes straight to
			// setPDF.
			int credit = (Integer) pdfDic.get("Credit");
			if (credit > 0)
				button.setOnClickListener(new PurchaseClickListener(activity,
						(String) pdfDic.get("Title"), credit, (Integer) pdfDic.get("Item_ID"),
						resources, fragmentView, 1, pdfPath, pdfDownload, button, pdfDic,
						finaloldpdfDic));
			else
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setPDF(activity, pdfPath, pdfDownload, button, pdfDic, finaloldpdfDic);
					}
				});
			about.addView(button);
		}
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		scrollView.addView(about);
		contect.addView(scrollView);
	}

	private static TextView aboutText(Activity activity, HashMap<?, ?> pageLanguage) {
		TextView text = new TextView(activity);
		text.setPadding(20, 20, 20, 20);
		text.setTextColor(Color.BLACK);
		// Passed through Html.fromHtml, so tags in Description_HTML become styling instead of
		// showing as text.
		text.setText(Html.fromHtml((String) pageLanguage.get("Description_HTML")));
		return text;
	}

	public static void setImageView(Activity activity, Resources resources, LinearLayout contect,
			HashMap<?, ?> pageLanguage, View fragmentView) {
		ImageView imageView = new ImageView(activity);
		// The same 2:1 band as the small flipper: half the screen width tall.
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				MainViewController.deviceWidth / 2));
		imageView.setImageBitmap(getBitmap(imagePath((Integer) pageLanguage.get("Page_ID"),
				(HashMap<?, ?>) pageLanguage.get("Page_Icon_Image")),
				MainViewController.deviceWidth, MainViewController.deviceHeight));
		contect.addView(imageView);
	}

	public static void setProductWebView(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView) {
		WebView htmlView = new WebView(activity);
		htmlView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		htmlView.setBackgroundColor(Color.TRANSPARENT);
		// Loaded with an empty base URL, so relative links in the HTML have no base to resolve
		// against.
		htmlView.loadDataWithBaseURL("", (String) pageLanguage.get("Description_HTML"),
				"text/html", "utf-8", "");
		contect.addView(htmlView);
	}

	/** The gallery grid on the page's banner image. */
	public static void setGallaryGridView(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView) {
		// The page's banner image becomes contect's background, behind the grid added next.
		contect.setBackground(Drawable.createFromPath(imagePath(
				(Integer) pageLanguage.get("Page_ID"),
				(HashMap<?, ?>) pageLanguage.get("Page_Banner_Image"))));
		setSGallaryGridView(activity, resources, contect, pageLanguage, fragmentView);
	}

	/**
	 * A grid of the page's Content_Images, which also become the full-screen gallery's images; an
	 * image opens the gallery at that image.
	 */
	public static void setSGallaryGridView(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, final View fragmentView) {
		Object[] contentImages = ((ArrayList<?>) pageLanguage.get("Content_Images")).toArray();
		// The full-screen gallery reads this shared array, so when several gallery grids exist,
		// the one built last decides its images.
		PagesManager.SharedPagesManager().contentImagesObj = contentImages;
		String[] images = new String[contentImages.length];
		for (int i = 0; i < contentImages.length; i++)
			images[i] = imagePath((Integer) pageLanguage.get("Page_ID"),
					(HashMap<?, ?>) contentImages[i]);
		GridView gridView = newGridView(activity, resources);
		gridView.setAdapter(new GalleryGridAdapter(activity, images, null));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position is an index into contentImagesObj, because the grid's images were built in
			// the array's order.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MainViewController) fragmentView.getContext()).setGallary(position);
				((MainViewController) fragmentView.getContext()).setBackButton();
			}
		});
		contect.addView(gridView);
	}

	/** The category bar of a product list: a button per entry of the page's Categories. */
	public static void sethScrollView(Activity activity, Resources resources,
			LinearLayout contect, final HashMap<?, ?> pageLanguage, View fragmentView) {
		HorizontalScrollView hScrollView = new HorizontalScrollView(activity);
		// The static field is kept for setRealContect. The click handlers use the final local
		// copy, which a later page's bar cannot replace.
		hScrollLayout = new LinearLayout(activity);
		hScrollView.addView(hScrollLayout);
		contect.addView(hScrollView);
		final LinearLayout categoryBar = hScrollLayout;
		ArrayList<?> categories = (ArrayList<?>) pageLanguage.get("Categories");
		for (int i = 0; i < categories.size(); i++) {
			Button button = new Button(activity);
			button.setText((String) ((HashMap<?, ?>) categories.get(i)).get("Category_Name"));
			// The tag holds the category's index, which the click hands to getProductSelection.
			button.setTag(i);
			button.setOnTouchListener(new ThirdFeedbackTouchListener(button));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Other pages may have been built since: the bar's tag is its own page's layout.
					realContect = (LinearLayout) categoryBar.getTag();
					getProductSelection((Integer) v.getTag(), pageLanguage);
				}
			});
			categoryBar.addView(button);
		}
	}

	/** The layout under the category bar that holds the title bar and the product grid. */
	public static void setRealContect(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView) {
		realContect = new LinearLayout(activity);
		realContect.setOrientation(LinearLayout.VERTICAL);
		realContect.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Links this page's bar to its own product area. This works only if setRealContect runs
		// after this page's sethScrollView, while hScrollLayout still holds this page's bar.
		hScrollLayout.setTag(realContect);
		contect.addView(realContect);
	}

	/** Shows the chosen category's name. */
	public static void setTitleBar(Activity activity, Resources resources, LinearLayout contect,
			HashMap<?, ?> pageLanguage, View fragmentView) {
		TextView titleBar = new TextView(activity);
		titleBar.setBackgroundColor(Color.DKGRAY);
		titleBar.setTextColor(Color.WHITE);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setPadding(0, 10, 0, 10);
		// Added to realContect, not to contect, as child 0, which is where getProductSelection
		// looks for it.
		realContect.addView(titleBar);
	}

	/** The product grid, with each product's name. */
	public static void setProductGridView(Activity activity, Resources resources,
			View fragmentView, int selection) {
		GridView gridView = newGridView(activity, resources);
		// The tag true makes getProductSelection show product names. The grid must be the child
		// added right after the title bar, so that it is child 1.
		gridView.setTag(true);
		realContect.addView(gridView);
	}

	/** The product grid, images alone. */
	public static void setSProductGridView(Activity activity, Resources resources,
			View fragmentView, int selection) {
		GridView gridView = newGridView(activity, resources);
		// The tag false makes getProductSelection pass empty titles, so only images show.
		gridView.setTag(false);
		realContect.addView(gridView);
	}

	/** Fills the grid with the products (Sub_Page_ID) of category selection; a product opens. */
	public static void getProductSelection(int selection, HashMap<?, ?> pageLanguage) {
		// Relies on child 0 of realContect being the title TextView and child 1 being the grid, as
		// setTitleBar and a grid builder add them.
		HashMap<?, ?> category = (HashMap<?, ?>) ((ArrayList<?>) pageLanguage.get("Categories"))
				.get(selection);
		((TextView) realContect.getChildAt(0)).setText((String) category.get("Category_Name"));
		GridView gridView = (GridView) realContect.getChildAt(1);
		final ArrayList<?> productIds = (ArrayList<?>) category.get("Sub_Page_ID");
		String[] images = new String[productIds.size()];
		String[] titles = new String[productIds.size()];
		for (int i = 0; i < productIds.size(); i++) {
			// Each product is looked up in the current language. Its Page_Icon_Image is read from
			// the product's own folder, not the category page's.
			HashMap<?, ?> product = findPage((Integer) productIds.get(i));
			images[i] = imagePath((Integer) productIds.get(i),
					(HashMap<?, ?>) product.get("Page_Icon_Image"));
			// The grid's tag chooses the title: with false, every title is "".
			titles[i] = (Boolean) gridView.getTag() ? (String) product.get("Page_Name") : "";
		}
		// A new ImageView array with one slot per product is made on each fill, so no cells carry
		// over from an earlier category.
		gridView.setAdapter(new ProductGridAdapter(gridView.getContext(), images, titles,
				new ImageView[images.length]));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes productIds, because the adapter's arrays follow the same order.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MainViewController) parent.getContext()).setProductView((Integer) productIds
						.get(position));
				((MainViewController) parent.getContext()).setBackButton();
			}
		});
	}

	/** The scrolling list that setMapList, setsubMapList and setMenuList fill. */
	public static void setScrollView(Activity activity, Resources resources, LinearLayout contect,
			HashMap<?, ?> pageLanguage, View fragmentView) {
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		scrollLayout = new LinearLayout(activity);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(scrollLayout);
		// Only the scroll view goes into contect. The list builders fill scrollLayout inside it.
		contect.addView(scrollView);
	}

	/** A banner button per Sub_Page_ID; a button opens its page in MapView_Fragment. */
	public static void setMapList(Activity activity, Resources resources, LinearLayout contect,
			HashMap<?, ?> pageLanguage, View fragmentView) {
		for (Object subPageId : (ArrayList<?>) pageLanguage.get("Sub_Page_ID")) {
			HashMap<?, ?> subPage = findPage((Integer) subPageId);
			Button button = new Button(activity);
			// The page name is written on the button for this userId only.
			if (PagesManager.SharedPagesManager().userId.equals("hkca"))
				button.setText((String) subPage.get("Page_Name"));
			// The banner is read from the folder of the sub-page's id, where LoadingActivity
			// stored that page's images.
			button.setBackground(Drawable.createFromPath(imagePath((Integer) subPageId,
					(HashMap<?, ?>) subPage.get("Page_Banner_Image"))));
			// The height is one eighth of the screen width. A 1080 px wide screen gives 135 px.
			button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					MainViewController.deviceWidth / 8));
			// The tag carries the Page_ID that openPage's listener reads when the button is
			// clicked.
			button.setTag(subPageId);
			button.setOnTouchListener(new SecondFeedbackTouchListener(button));
			button.setOnClickListener(openPage(fragmentView));
			scrollLayout.addView(button);
		}
	}

	public static void setsubMapList(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, View fragmentView) {
		// Builds exactly the same banner list as setMapList.
		setMapList(activity, resources, contect, pageLanguage, fragmentView);
	}

	/** A button named after each Sub_Page_ID's page; a button opens the page. */
	public static void setMenuList(Activity activity, Resources resources, LinearLayout contect,
			HashMap<?, ?> pageLanguage, View fragmentView) {
		for (Object subPageId : (ArrayList<?>) pageLanguage.get("Sub_Page_ID")) {
			Button button = new Button(activity);
			button.setText((String) findPage((Integer) subPageId).get("Page_Name"));
			button.setTag(subPageId);
			button.setOnTouchListener(new FeedbackTouchListener(button));
			button.setOnClickListener(openPage(fragmentView));
			scrollLayout.addView(button);
		}
	}

	/**
	 * A row of the page's Content_Links: each opens its Youtube_ID's video, or else its Page_ID's
	 * page.
	 */
	public static void setContentLinks(Activity activity, Resources resources,
			LinearLayout contect, HashMap<?, ?> pageLanguage, final View fragmentView) {
		LinearLayout links = new LinearLayout(activity);
		for (Object link : (ArrayList<?>) pageLanguage.get("Content_Links")) {
			final HashMap<?, ?> linkDic = (HashMap<?, ?>) link;
			Button button = new Button(activity);
			button.setText((String) linkDic.get("Title"));
			// Zero width with weight 1 gives each link an equal share of the row. With three
			// links, each gets a third.
			button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			button.setOnTouchListener(new SecondFeedbackTouchListener(button));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainViewController main = (MainViewController) fragmentView.getContext();
					// A Youtube_ID takes priority. Only a link without one opens the page named by
					// its Page_ID.
					if (linkDic.get("Youtube_ID") != null) {
						main.setYouTubeByYID((String) linkDic.get("Youtube_ID"));
					} else {
						main.setProductView((Integer) linkDic.get("Page_ID"));
						main.setBackButton();
					}
				}
			});
			links.addView(button);
		}
		contect.addView(links);
	}

	/**
	 * A grid of the pages that hold a Youtube_ID; a video that costs credits asks first, a free
	 * one plays.
	 */
	public static void setYoutbeGridView(final Activity activity, final Resources resources,
			LinearLayout contect, final View fragmentView) {
		// Scanned in pagesObj order with the current language's data, so grid position i is
		// videos.get(i).
		final ArrayList<HashMap<?, ?>> videos = new ArrayList<HashMap<?, ?>>();
		for (Object page : PagesManager.SharedPagesManager().pagesObj) {
			HashMap<?, ?> pageLanguage = (HashMap<?, ?>) ((HashMap<?, ?>) page)
					.get(PagesManager.SharedPagesManager().defaultLanguage);
			if (pageLanguage.get("Youtube_ID") != null)
				videos.add(pageLanguage);
		}
		String[] images = new String[videos.size()];
		String[] titles = new String[videos.size()];
		for (int i = 0; i < videos.size(); i++) {
			images[i] = imagePath((Integer) videos.get(i).get("Page_ID"),
					(HashMap<?, ?>) videos.get(i).get("Page_Icon_Image"));
			titles[i] = (String) videos.get(i).get("Page_Name");
		}
		GridView gridView = newGridView(activity, resources);
		gridView.setAdapter(new ProductGridAdapter(activity, images, titles,
				new ImageView[images.length]));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<?, ?> video = videos.get(position);
				int pageId = (Integer) video.get("Page_ID");
				int credit = (Integer) video.get("Credit");
				// The cell is tagged with the page id, then the purchase listener's onClick is
				// called directly with that cell instead of being registered on it.
				view.setTag(pageId);
				if (credit > 0) {
					// Passes 2 and nulls in the places where setAboutView passes 1 and the PDF's
					// data.
					new PurchaseClickListener(activity, (String) video.get("Page_Name"), credit,
							pageId, resources, fragmentView, 2, null, null, null, null, null)
							.onClick(view);
				} else {
					((MainViewController) fragmentView.getContext()).setYouTube(pageId);
					((MainViewController) fragmentView.getContext()).setBackButton();
				}
			}
		});
		contect.addView(gridView);
	}

	/** The member panel: the login form, or the member once signed in. */
	public static void setLoginPage(Activity activity, Resources resources, LinearLayout contect,
			HashMap<?, ?> pageLanguage, View fragmentView) {
		loginLayout = new LinearLayout(activity);
		loginLayout.setOrientation(LinearLayout.VERTICAL);
		loginLayout.setPadding(20, 20, 20, 20);
		// Stored in the static field along with loginLayout, so the member panel can be found
		// after this builder returns.
		loginpageLanguage = pageLanguage;
		contect.addView(loginLayout);
		showLoginForm(activity, resources, loginLayout, pageLanguage, fragmentView);
	}

	private static void showLoginForm(final Activity activity, final Resources resources,
			final LinearLayout layout, final HashMap<?, ?> pageLanguage, final View fragmentView) {
		// The same layout holds either the form or the signed-in view, so everything in it is
		// cleared before the form is built.
		layout.removeAllViews();
		TextView title = new TextView(activity);
		title.setTextColor(Color.BLACK);
		title.setText((String) pageLanguage.get("Page_Name"));
		final EditText emailText = new EditText(activity);
		emailText.setHint("Email");
		emailText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText passwordText = new EditText(activity);
		passwordText.setHint("Password");
		// The password variation masks the input only when combined with TYPE_CLASS_TEXT.
		passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(activity);
		login.setText("Login");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Called inside the click handler. Any exception it throws, whether from the
					// network or the JSON, shows the "Login failed" toast.
					JSONObject member = UserFunctions.loginUser(activity, emailText.getText()
							.toString(), passwordText.getText().toString());
					// Success is the status string "1". Any other status shows the
					// wrong-credentials toast and leaves the form as it is.
					if (member.getString("status").equals("1")) {
						email = emailText.getText().toString();
						pcode = passwordText.getText().toString();
						loginname = member.getString("name");
						availablecredit = member.getInt("credit");
						// The reply's key really is "use credit", with a space in it.
						usecredit = member.getInt("use credit");
						setLogout(activity, resources, layout, pageLanguage, fragmentView);
					} else {
						Toast.makeText(activity, "Wrong email or password", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity, "Login failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layout.addView(title);
		layout.addView(emailText);
		layout.addView(passwordText);
		layout.addView(login);
	}

	/** The signed-in member's name and credits, with a logout button. */
	public static void setLogout(final Activity activity, final Resources resources,
			final LinearLayout loginLayout, final HashMap<?, ?> loginpageLanguage,
			final View fragmentView) {
		loginLayout.removeAllViews();
		TextView member = new TextView(activity);
		member.setTextColor(Color.BLACK);
		member.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		// Three lines of text: for example, the name, then "Credits: 10", then "Used credits: 2".
		member.setText(loginname + "\nCredits: " + availablecredit + "\nUsed credits: " + usecredit);
		Button finallogout = new Button(activity);
		finallogout.setText("Logout");
		finallogout.setOnTouchListener(new LogoutTouchListener(finallogout));
		finallogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All member fields are cleared before the form is rebuilt in the same layout.
				email = null;
				pcode = null;
				loginname = null;
				availablecredit = 0;
				usecredit = 0;
				showLoginForm(activity, resources, loginLayout, loginpageLanguage, fragmentView);
			}
		});
		loginLayout.addView(member);
		loginLayout.addView(finallogout);
	}

	/**
	 * Opens the PDF at pdfPath when it is downloaded and unchanged since: downloaded since the
	 * start, or its entry is as in the previous fetch. Else downloads it, showing the KB count on
	 * the button, and opens it.
	 */
	public static void setPDF(Activity activity, String pdfPath, String pdfDownload, Button button,
			HashMap<?, ?> pdfDic, HashMap<?, ?> oldpdfDic) {
		File file = new File(pdfPath);
		// The file counts as current only if it exists and either was downloaded in this run or
		// its entry equals the previous fetch's. A changed Title, Credit or Download_Path, or no
		// old entry at all, forces a new download.
		if (file.exists() && (downloadedPDFs.contains(pdfPath) || pdfDic.equals(oldpdfDic))) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				PDFReaderAct.pdfpath = pdfPath;
				activity.startActivity(new Intent(activity, PDFReaderAct.class));
			}
		} else {
			// MyDownloadThread fetches nothing while a file is there.
			file.delete();
			// Creates the page folder in case no image download created it.
			file.getParentFile().mkdirs();
			// Recorded when the download starts, so once the file exists, a later tap in this run
			// opens it without comparing entries.
			downloadedPDFs.add(pdfPath);
			new Thread(new MyDownloadThread(activity, pdfPath, pdfDownload, button, "PDF")).start();
		}
	}

	/** Opens the page whose Page_ID is the clicked button's tag, with the back button. */
	private static View.OnClickListener openPage(final View fragmentView) {
		// The page to open is read from the clicked view's tag at click time, so the same kind of
		// listener serves every list button.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainViewController) fragmentView.getContext()).setMap((Integer) v.getTag());
				((MainViewController) fragmentView.getContext()).setBackButton();
			}
		};
	}

	private static String imagePath(int pageId, HashMap<?, ?> image) {
		// Image files live in the folder of the page id passed in, under their Image_Name.
		return FileManager.SharedFileManager().getImagePathByPageID(pageId,
				(String) image.get("Image_Name"));
	}

	/** The current language's data of the page pageId. */
	private static HashMap<?, ?> findPage(int pageId) {
		for (Object page : PagesManager.SharedPagesManager().pagesObj) {
			HashMap<?, ?> pageLanguage = (HashMap<?, ?>) ((HashMap<?, ?>) page)
					.get(PagesManager.SharedPagesManager().defaultLanguage);
			// The cast Integer is unboxed, so == compares values. The first matching page is
			// returned, and null comes back when none matches.
			if ((Integer) pageLanguage.get("Page_ID") == pageId)
				return pageLanguage;
		}
		return null;
	}

	private static GridView newGridView(Activity activity, Resources resources) {
		GridView gridView = new GridView(activity);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Two columns, 3 dp apart across and 5 dp apart down, converted to pixels for this screen.
		// At a density of 2, 3 dp becomes 6 px.
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()));
		gridView.setVerticalSpacing((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics()));
		return gridView;
	}
}
