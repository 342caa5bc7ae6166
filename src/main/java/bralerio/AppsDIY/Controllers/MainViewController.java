/*
 * Runs the main screen: a title bar with a cover image and banner, a scrolling bar of tab buttons
 * built from the default language's menu pages, a sliding panel of language choices, and one
 * content area. Ten home-page fragments and four child views (gallery, map, product, search) are
 * stacked in that area. Views are switched by hiding all of them and showing one. Page settings
 * come from the PagesManager singleton and image paths from FileManager. Every switch uses the
 * shared ft field in the same order: begin a transaction, queue hides through hideAllFragment, set
 * animations, show one fragment, commit.
 */
package bralerio.AppsDIY.Controllers;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bralerio.AppsDIY.AppConfig;
import bralerio.AppsDIY.Layout_Elements.MyMenuTabButton;
import bralerio.AppsDIY.Model.CommonFragment;
import bralerio.AppsDIY.Pages.Child.GallaryView_Fragment;
import bralerio.AppsDIY.Pages.Child.MapView_Fragment;
import bralerio.AppsDIY.Pages.Child.ProductView_Fragment;
import bralerio.AppsDIY.Pages.Child.SearchView_Fragment;
import bralerio.AppsDIY.Pages.Home.Page0_Fragment;
import bralerio.AppsDIY.Pages.Home.Page1_Fragment;
import bralerio.AppsDIY.Pages.Home.Page2_Fragment;
import bralerio.AppsDIY.Pages.Home.Page3_Fragment;
import bralerio.AppsDIY.Pages.Home.Page4_Fragment;
import bralerio.AppsDIY.Pages.Home.Page5_Fragment;
import bralerio.AppsDIY.Pages.Home.Page6_Fragment;
import bralerio.AppsDIY.Pages.Home.Page7_Fragment;
import bralerio.AppsDIY.Pages.Home.Page8_Fragment;
import bralerio.AppsDIY.Pages.Home.Page9_Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

/**
 * The page fragments and the gallery are created once and reused. The product, map and search
 * views are removed and re-added as fresh instances on each visit, after their static selection
 * fields are set.
 */
public class MainViewController extends FragmentActivity {
	// Handler
	private Handler handler;
	// FragmentManager variables
	private FragmentManager fm = getSupportFragmentManager();
	/**
	 * Transaction being built right now. Each switching method gives it a new value with
	 * beginTransaction before calling hideAllFragment, which only queues hides on whatever
	 * transaction this field holds.
	 */
	private FragmentTransaction ft = fm.beginTransaction();
	/**
	 * Held statically. setCover clears it and refills it with the logo of the page being shown.
	 */
	public static ImageView cover;
	// Menu Tab variables
	private MyMenuTabButton[] menuButton;
	/**
	 * Menu entries for the default language. Each entry is a map read by key, and its position in
	 * the list is the tab index.
	 */
	private ArrayList<?> menuSubPage;
	private Object[] menuSubPageArr;
	/**
	 * Page names indexed by tab. showTab puts title[tab] on the banner.
	 */
	private String[] title;
	/**
	 * showTab hides the title bar and menu bar when page0.displayType is 59, and makes both
	 * visible again on every other switch.
	 */
	public static RelativeLayout titleBg;
	public static HorizontalScrollView menubarView;
	// Language variables
	private RadioButton[] langbutton;
	private String langId[];
	// Width, height construction
	public static int deviceHeight;
	public static int deviceWidth;
	/**
	 * Tab icon size in pixels. height is 44dp, and width is 50dp for menu bar type 0 or a third of
	 * the screen width otherwise. Icons are scaled to exactly this size.
	 */
	private int height, width;
	// Button-Layout
	private LinearLayout root;
	/**
	 * Built in code and added to the backbtnlay container. Its click returns to the tab held in
	 * cases.
	 */
	public static Button btnBack;
	public Button banner;
	private LinearLayout realContect;
	private LinearLayout filterLayout;
	private Drawable drawable;
	// Language button
	private ImageButton btnSetting;
	// FilterAnimation
	private FilterAnimation filterAnimation;
	// Page fragments
	private Page0_Fragment page0 = new Page0_Fragment();
	private Page1_Fragment page1 = new Page1_Fragment();
	private Page2_Fragment page2 = new Page2_Fragment();
	private Page3_Fragment page3 = new Page3_Fragment();
	private Page4_Fragment page4 = new Page4_Fragment();
	private Page5_Fragment page5 = new Page5_Fragment();
	private Page6_Fragment page6 = new Page6_Fragment();
	private Page7_Fragment page7 = new Page7_Fragment();
	private Page8_Fragment page8 = new Page8_Fragment();
	private Page9_Fragment page9 = new Page9_Fragment();
	private LinearLayout btnBackLayout;
	private LinearLayout btnSearchLayout;
	public static Button btnSearch;
	private GallaryView_Fragment gallaryView = new GallaryView_Fragment();
	private MapView_Fragment mapView = new MapView_Fragment();
	private ProductView_Fragment productView = new ProductView_Fragment();
	private SearchView_Fragment searchView = new SearchView_Fragment();
	/**
	 * Scratch fields reused by the tab-icon loops. They hold whichever entry was processed last
	 * and carry nothing between calls.
	 */
	private HashMap<?, ?> normal;
	private Bitmap bitmap = null;
	// Variable
	private int cases = 1;
	private String imagePath = null;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always passes the one-second check.
	 */
	private long lastBackPressTime = 0;
	private String imageName;
	private HashMap<?, ?> pageDic;
	/**
	 * Kept so the press that closes the screen can cancel the toast that is still showing.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// menu_Bar_Type 0 uses the root layout and any other value uses root2, so each view ID
		// looked up later must exist in both layouts.
		super.onCreate(savedInstanceState);
		if (PagesManager.SharedPagesManager().menu_Bar_Type == 0)
			setContentView(R.layout.root);
		else
			setContentView(R.layout.root2);

		// Screen size in pixels, stored statically. It sizes the banner, the filter panel and the
		// cover bitmap.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		deviceHeight = displayMetrics.heightPixels;
		deviceWidth = displayMetrics.widthPixels;

		// menu_Sub_Page is keyed by language. The length of menuSubPageArr sets how many tabs are
		// built.
		menuSubPage = (ArrayList<?>) PagesManager.SharedPagesManager().menu_Sub_Page
				.get(PagesManager.SharedPagesManager().defaultLanguage);
		menuSubPageArr = menuSubPage.toArray();

		// Both containers must be found before hideAllFragment runs below, because it reads their
		// visibility.
		btnBackLayout = (LinearLayout) findViewById(R.id.backbtnlay);
		btnSearchLayout = (LinearLayout) findViewById(R.id.searchbtnlay);
		// Adding Fragments
		ft = fm.beginTransaction();
		// All fourteen fragments go into the same container and stay attached. Switching only
		// hides and shows them.
		ft.add(R.id.realtabcontent, page0);
		ft.add(R.id.realtabcontent, page1);
		ft.add(R.id.realtabcontent, page2);
		ft.add(R.id.realtabcontent, page3);
		ft.add(R.id.realtabcontent, page4);
		ft.add(R.id.realtabcontent, page5);
		ft.add(R.id.realtabcontent, page6);
		ft.add(R.id.realtabcontent, page7);
		ft.add(R.id.realtabcontent, page8);
		ft.add(R.id.realtabcontent, page9);
		ft.add(R.id.realtabcontent, gallaryView);
		ft.add(R.id.realtabcontent, mapView);
		ft.add(R.id.realtabcontent, productView);
		ft.add(R.id.realtabcontent, searchView);
		// Hides are queued before the show, so page0 is the only visible fragment once this
		// transaction commits.
		hideAllFragment();
		// Set after the hide operations, so the slide applies only to the show that follows, as
		// FragmentTransaction animations affect only operations added after the call.
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit);
		ft.show(page0);
		ft.commit();
		// When isAd is set, an AdPopup activity opens on top at start.
		if (PagesManager.SharedPagesManager().isAd)
			adpopup();
		createLayout();
		// filterAnimation must exist before the layout listeners registered by
		// initializeAnimations fire, and those listeners need the filterLayout and root assigned
		// in createLayout.
		filterAnimation = new FilterAnimation(this);
		initializeAnimations();
	}

	/**
	 * Maps a fixed key to an image path from PagesManager and decodes it. Any other key leaves the
	 * result null, as does a path that Drawable.createFromPath cannot decode.
	 */
	private Drawable loadDrawable(String s) {
		Drawable tempDrawable = null;
		if (s.equals("contect"))
			tempDrawable = Drawable
					.createFromPath(PagesManager.SharedPagesManager().background_ImagePath);
		else if (s.equals("backbtn"))
			tempDrawable = Drawable.createFromPath(PagesManager
					.SharedPagesManager().back_Button_ImagePath);
		else if (s.equals("banner1"))
			tempDrawable = Drawable.createFromPath(PagesManager
					.SharedPagesManager().banner_Image_1Path);
		else if (s.equals("banner2"))
			tempDrawable = Drawable.createFromPath(PagesManager
					.SharedPagesManager().banner_Image_2Path);
		else if (s.equals("titlebar"))
			tempDrawable = Drawable.createFromPath(PagesManager
					.SharedPagesManager().title_Bar_ImagePath);
		return tempDrawable;

	}

	private void createLayout() {

		// ContectBackground image
		root = (LinearLayout) findViewById(R.id.root);
		root.setBackground(loadDrawable("contect"));
		// FilterLayout
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		// The filter panel is 40% of the screen wide at full height. For example, a 1080 px screen
		// gives 432 px.
		filterLayout.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (deviceWidth * 0.4), ViewGroup.LayoutParams.MATCH_PARENT));
		realContect = (LinearLayout) findViewById(R.id.realtabcontent);
		realContect.setBackgroundColor(Color.TRANSPARENT);

		banner = (Button) findViewById(R.id.banner);
		banner.setBackground(loadDrawable("banner1"));
		// The banner spans the screen width with a height of deviceWidth / 5.9. For example, 1080
		// / 5.9 = 183.05, truncated to 183 px.
		banner.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth,
				(int) (deviceWidth / 5.9)));
		// Textsize
		banner.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));
		menubarView = (HorizontalScrollView) findViewById(R.id.menubarView);
		cover = (ImageView) findViewById(R.id.cover);
		// title_Bar_Type 0 makes the banner text transparent, so only its background image shows.
		if (PagesManager.SharedPagesManager().title_Bar_Type == 0)
			banner.setTextColor(Color.TRANSPARENT);

		titleBg = (RelativeLayout) findViewById(R.id.topbbar);
		titleBg.setBackground(loadDrawable("titlebar"));

		btnSetting = (ImageButton) findViewById(R.id.filter);
		btnSetting.setBackgroundResource(R.drawable.setting);
		// Opens or closes the sliding panel that createLanguageButtons fills with language
		// choices.
		btnSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.filter:
					filterAnimation.toggleSliding();
					break;

				default:
					break;
				}
			}
		});

		btnBack = new Button(this);
		btnBack.setBackground(loadDrawable("backbtn"));
		new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT).addRule(
				RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// Press feedback: the button dims to 70% on touch and is restored on release or by the
		// 2500 ms delayed task. Returning false lets the click listener still run. handler is
		// created later in createTabButtons, which runs during onCreate, before any touch can
		// arrive.
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnBack.setAlpha(0.7f);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							btnBack.setAlpha(1);
						}
					}, 2500);
					break;
				case MotionEvent.ACTION_UP:
					btnBack.setAlpha(1);
					break;

				default:
					break;
				}
				return false;
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns to the tab stored in cases, which is the tab shown before a child view
				// opened.
				showTab(cases);
				btnBackLayout.setVisibility(View.GONE);
			}
		});
		btnBackLayout.addView(btnBack);

		btnSearch = new Button(this);
		btnSearch.setBackgroundResource(R.drawable.search);
		new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT).addRule(
				RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnSearchLayout.addView(btnSearch);
		// The language buttons are added to filterLayout, which is assigned above.
		// createTabButtons also creates the handler that the touch listeners use.
		createLanguageButtons();
		createTabButtons();
	}

	private void initializeAnimations() {
		// FilterAnimation is given the views only after their first layout pass. Each listener
		// removes itself, so each setup runs once.
		filterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				filterLayout.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				filterAnimation.initializeFilterAnimations(filterLayout);
			}

		});
		root.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				filterAnimation.initializeOtherAnimations(root);
			}

		});
	}

	/**
	 * Queues a hide for all fourteen fragments on the current ft without committing. The caller
	 * must have begun a fresh transaction and must show one fragment and commit afterwards.
	 */
	private void hideAllFragment() {
		// Drops the shared cover bitmap before the switch. setCover sets it again for the next
		// page.
		CommonFragment.bmp = null;
		System.gc();
		// Only containers that are visible fade out, so no fade plays on a button that is already
		// hidden.
		if (btnBackLayout.getVisibility() == View.VISIBLE) {
			btnBackLayout.setVisibility(View.INVISIBLE);
			btnBackLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_out));
		}
		if (btnSearchLayout.getVisibility() == View.VISIBLE) {
			btnSearchLayout.setVisibility(View.INVISIBLE);
			btnSearchLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_out));
		}
		ft.hide(page0);
		ft.hide(page1);
		ft.hide(page2);
		ft.hide(page3);
		ft.hide(page4);
		ft.hide(page5);
		ft.hide(page6);
		ft.hide(page7);
		ft.hide(page8);
		ft.hide(page9);
		ft.hide(gallaryView);
		ft.hide(mapView);
		ft.hide(productView);
		ft.hide(searchView);
	}

	/**
	 * Builds a notification whose tap opens LoadingActivity, with default sound and vibration,
	 * removed from the shade once tapped.
	 */
	private void showNotification() {
		Intent myIntent = new Intent(this, LoadingActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				myIntent, 0);

		Builder builder = new Builder(this);
		builder.setContentTitle(getString(R.string.noctitle)
				+ getString(R.string.app_name));
		builder.setContentText(getString(R.string.noccontext));
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The ID is fixed at 0, so posting again replaces the earlier notification instead of
		// adding another.
		notificationManager.notify(0, notification);
	}

	private void adpopup() {
		Intent intent = new Intent(this, AdPopup.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void createLanguageButtons() {
		Button langtitle = (Button) findViewById(R.id.drawerTitle);
		langtitle.setText(getString(R.string.settingtitle));
		langtitle.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
						getResources().getDisplayMetrics()), 0, 0, 0);
		// The three arrays are sized from supportLanguageObj, whose entries are maps holding
		// LanguageID and Name. Index i is stored as each button's tag so listeners can find the
		// matching button and ID.
		langId = new String[PagesManager.SharedPagesManager().supportLanguageObj.length];
		String langName[] = new String[PagesManager.SharedPagesManager().supportLanguageObj.length];
		langbutton = new RadioButton[PagesManager.SharedPagesManager().supportLanguageObj.length];
		for (int i = 0; i < PagesManager.SharedPagesManager().supportLanguageObj.length; i++) {
			HashMap<?, ?> langdic = (HashMap<?, ?>) PagesManager.SharedPagesManager().supportLanguageObj[i];
			langId[i] = (String) langdic.get("LanguageID");
			langName[i] = (String) langdic.get("Name");

			langbutton[i] = new RadioButton(this);
			langbutton[i].setText(langName[i]);
			langbutton[i].setTextColor(Color.parseColor("#FFFFFF"));
			langbutton[i].setBackgroundColor(Color.TRANSPARENT);
			langbutton[i].setButtonDrawable(R.drawable.language_icon);
			langbutton[i].setTag(i);
			langbutton[i].setGravity(Gravity.CENTER);
			langbutton[i].setLayoutParams(params);

			langbutton[i].setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// The tag indexes langbutton. It is final so the delayed restore task can use
					// it.
					final int lang = (Integer) view.getTag();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						langbutton[lang].setAlpha(0.7f);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								langbutton[lang].setAlpha(1);
							}
						}, 2500);
						break;
					case MotionEvent.ACTION_UP:
						langbutton[lang].setAlpha(1);
						break;

					default:
						break;
					}
					return false;
				}
			});

			langbutton[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Save the chosen language and restart the app
					int lang = (Integer) v.getTag();
					// The chosen language ID is saved under Language in the Setting preferences.
					// Then the package's launch intent is started with CLEAR_TOP, and System.exit
					// ends the current process.
					SharedPreferences preferences = getSharedPreferences(
							"Setting", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("Language", langId[lang]);
					editor.commit();
					Intent i = getBaseContext()
							.getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					System.exit(2);
					System.gc();
				}
			});

			// The buttons are appended below the drawerTitle button inside the sliding panel.
			filterLayout.addView(langbutton[i]);
		}

	}

	/**
	 * Creates one radio button per menu entry in the menubar group, each showing its normal icon
	 * scaled to width by height. The first tab is then marked selected.
	 */
	private void createTabButtons() {
		handler = new Handler();
		height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources()
				.getDisplayMetrics());
		if (PagesManager.SharedPagesManager().menu_Bar_Type == 0) {
			width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
					.getDisplayMetrics());
		} else
			width = deviceWidth / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Splits the screen evenly between tabs and centres each icon in its share. For example, a
		// 1080 px screen, 5 tabs and width 150 give (216 - 150) / 2 = 33 px margins. A negative
		// result leaves no margins.
		int x = ((screenWidth / menuSubPageArr.length) - width) / 2;
		if (x >= 0)
			layoutParams.setMargins(x, 0, x, 0);
		RadioGroup menuBar = (RadioGroup) findViewById(R.id.menubar);
		menuButton = new MyMenuTabButton[menuSubPageArr.length];
		title = new String[menuSubPageArr.length];
		for (int i = 0; i < menuSubPageArr.length; i++) {
			pageDic = (HashMap<?, ?>) menuSubPageArr[i];
			normal = (HashMap<?, ?>) pageDic.get("Normal_Icon_Image");
			title[i] = (String) pageDic.get("Page_Name");
			imageName = (String) normal.get("Image_Name");
			imagePath = FileManager.SharedFileManager().getImagePathByPageID(
					AppConfig.GLOBAL_IMAGE, imageName);
			Drawable icon = Drawable.createFromPath(imagePath);
			// The icon path must point to a bitmap image, because the decoded drawable is cast to
			// BitmapDrawable.
			bitmap = ((BitmapDrawable) icon).getBitmap();
			Drawable scaledIcon = new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(bitmap, width, height, true));

			menuButton[i] = new MyMenuTabButton(this, pageDic);
			menuButton[i].setBackground(scaledIcon);
			menuBar.addView(menuButton[i], layoutParams);
			// Type 1 shows the page name as white centred text over the icon. Type 0 is icon-only
			// and gets the press-feedback listener below.
			if (PagesManager.SharedPagesManager().menu_Bar_Type == 1) {

				menuButton[i].setText(title[i]);
				menuButton[i].setTextColor(Color.WHITE);
				menuButton[i].setGravity(Gravity.CENTER);
				menuButton[i].setPadding(x, 0, x, 0);
			} else {
				menuButton[i].setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						final int tab = (Integer) view.getTag();
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							menuButton[tab].setAlpha(0.7f);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									menuButton[tab].setAlpha(1);
								}
							}, 2500);
							break;
						case MotionEvent.ACTION_UP:
							// On release the selected icon is swapped in at once, before the click
							// listener runs.
							setUncheckedButton();
							setCheckedButton(tab);
							menuButton[tab].setAlpha(1);
							break;

						default:
							break;
						}
						return false;
					}
				});
			}
			// The index tag is read by both the touch listener and the click listener.
			menuButton[i].setTag(i);
			menuButton[i].setLayoutParams(layoutParams);
			// An empty StateListDrawable removes the radio circle, so only the background icon
			// shows.
			menuButton[i].setButtonDrawable(new StateListDrawable());

			menuButton[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MyMenuTabButton tabButton = (MyMenuTabButton) v;
					// Navigation happens only when the tab is checked. showTab checks it again
					// through setCheckedButton.
					if (tabButton.isChecked() == true) {
						tabButton.setChecked(false);
						int tab = (Integer) v.getTag();
						showTab(tab);
					}

				}
			});

		}
		// The first tab starts selected, matching page0 shown in onCreate.
		menuButton[0].setChecked(true);
		// Swaps in the selected icon for tab 0. This requires at least one menu entry.
		setCheckedButton(0);
	}

	/**
	 * Switches to the given tab. Indexes 0 to 9 map to page0 to page9. Any other index commits with
	 * every fragment hidden.
	 */
	public void showTab(int tab) {
		// Restored on every switch, because tab 0 may have hidden both bars.
		titleBg.setVisibility(View.VISIBLE);
		menubarView.setVisibility(View.VISIBLE);
		ft = fm.beginTransaction();
		hideAllFragment();
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit);
		// Remembered so the back button and the back key can return to this tab from a child view.
		cases = tab;
		// Every tab is reset to its normal icon first, then the chosen tab gets its selected icon.
		setUncheckedButton();
		setCheckedButton(tab);
		// Other tabs show their page name on a transparent banner. Tab 0 puts the banner image
		// back below.
		banner.setBackgroundColor(Color.TRANSPARENT);
		banner.setText(title[tab]);
		banner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
		// Scrolls by one tab width per index minus one. For example, with width 360, tab 3 scrolls
		// to 720 px.
		menubarView.smoothScrollTo(width * (tab-1), 0);
		if (tab == 0) {
			banner.setBackground(loadDrawable("banner1"));
			banner.setText("");
			setCover(page0.pageId);
			if (page0.displayType == 59) {
				titleBg.setVisibility(View.GONE);
				menubarView.setVisibility(View.GONE);
			}
			ft.show(page0);

			// The search button shows only for pages flagged isSearch. hideAllFragment has already
			// hidden it for all others.
			if (page0.isSearch == true) {
				setSearchButton(page0.displayType, page0.pageId);
			}

		} else if (tab == 1) {
			setCover(page1.pageId);
			ft.show(page1);
			if (page1.isSearch == true) {
				setSearchButton(page1.displayType, page1.pageId);
			}
		} else if (tab == 2) {
			setCover(page2.pageId);
			ft.show(page2);
			if (page2.isSearch == true) {
				setSearchButton(page2.displayType, page2.pageId);
			}
		} else if (tab == 3) {
			setCover(page3.pageId);
			ft.show(page3);
			if (page3.isSearch == true) {
				setSearchButton(page3.displayType, page3.pageId);
			}
		} else if (tab == 4) {
			setCover(page4.pageId);
			ft.show(page4);
			if (page4.isSearch == true) {
				setSearchButton(page4.displayType, page4.pageId);
			}
		} else if (tab == 5) {
			setCover(page5.pageId);
			ft.show(page5);
			if (page5.isSearch == true) {
				setSearchButton(page5.displayType, page5.pageId);
			}
		} else if (tab == 6) {
			setCover(page6.pageId);
			ft.show(page6);
			if (page6.isSearch == true) {
				setSearchButton(page6.displayType, page6.pageId);
			}
		} else if (tab == 7) {
			setCover(page7.pageId);
			ft.show(page7);
			if (page7.isSearch == true) {
				setSearchButton(page7.displayType, page7.pageId);
			}
		} else if (tab == 8) {
			setCover(page8.pageId);
			ft.show(page8);
			if (page8.isSearch == true) {
				setSearchButton(page8.displayType, page8.pageId);
			}
		} else if (tab == 9) {
			setCover(page9.pageId);
			ft.show(page9);
			if (page9.isSearch == true) {
				setSearchButton(page9.displayType, page9.pageId);
			}
		}
		ft.commit();
	}

	/**
	 * Reloads and rescales every normal icon from file on each call, then sets each icon as its
	 * button's background.
	 */
	private void setUncheckedButton() {
		for (int i = 0; i < menuButton.length; i++) {
			pageDic = (HashMap<?, ?>) menuSubPageArr[i];
			normal = (HashMap<?, ?>) pageDic.get("Normal_Icon_Image");
			imageName = (String) normal.get("Image_Name");
			imagePath = FileManager.SharedFileManager()
					.getImagePathByPageID(AppConfig.GLOBAL_IMAGE, imageName);
			drawable = Drawable.createFromPath(imagePath);
			bitmap = ((BitmapDrawable) drawable).getBitmap();

			drawable = new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(bitmap, width, height, true));
			bitmap = null;
			menuButton[i].setBackground(drawable);
		}

	}

	/**
	 * Marks tab i checked and shows its Selected_Icon_Image, scaled like the normal icons.
	 */
	private void setCheckedButton(int i) {
		menuButton[i].setChecked(true);
		pageDic = (HashMap<?, ?>) menuSubPageArr[i];
		imageName = (String) ((HashMap<?, ?>) pageDic.get("Selected_Icon_Image")).get("Image_Name");
		imagePath = FileManager.SharedFileManager().getImagePathByPageID(
				AppConfig.GLOBAL_IMAGE, imageName);
		drawable = Drawable.createFromPath(imagePath);
		bitmap = ((BitmapDrawable) drawable).getBitmap();

		drawable = new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(bitmap, width, height, true));
		bitmap = null;
		menuButton[i].setBackground(drawable);
	}

	/**
	 * coverPageId is a Page_ID, not a tab index. The cover is cleared first, so a page with no
	 * matching ID or no title-bar logo leaves it empty.
	 */
	public void setCover(int coverPageId) {
		cover.setImageBitmap(null);
		cover.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		// Scans every entry in pagesObj and compares the Page_ID found in its default-language
		// map.
		for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++) {
			HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager.SharedPagesManager().pagesObj[i];
			HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic
					.get(PagesManager.SharedPagesManager().defaultLanguage);

			int pageId = (Integer) pageLanguage.get("Page_ID");
			if (pageId == coverPageId) {
				try {
					HashMap<?, ?> titleBarLogo = (HashMap<?, ?>) pageLanguage
							.get("Title_Bar_Logo");
					// Decoded with the screen size as bounds and kept in CommonFragment.bmp, which
					// hideAllFragment clears on the next switch.
					CommonFragment.bmp = CommonFragment.getBitmap(FileManager
							.SharedFileManager().getImagePathByPageID(pageId,
									(String) titleBarLogo.get("Image_Name")),
							deviceWidth, deviceHeight);
					cover.setImageBitmap(CommonFragment.bmp);
				} catch (NullPointerException e) {

				}
			}
		}
	}

	/**
	 * The back container stays visible until the next switch, when hideAllFragment fades it out.
	 */
	public void setBackButton() {
		btnBackLayout.setVisibility(View.VISIBLE);
		btnBackLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	public void setSearchButton(int displayType, int pageId) {
		btnSearchLayout.setVisibility(View.VISIBLE);
		btnSearchLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
		// Passed through static fields of SearchView_Fragment, set before the search view is
		// recreated on click.
		SearchView_Fragment.displayType = displayType;
		SearchView_Fragment.pageId = pageId;
		// Each call replaces the listener on the single shared search button.
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old search fragment is removed and a new instance added in the same
				// transaction, then the new one is shown alone.
				ft = fm.beginTransaction();
				ft.remove(searchView);
				searchView = new SearchView_Fragment();
				ft.add(R.id.realtabcontent, searchView);
				hideAllFragment();
				ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_left_exit);
				ft.show(searchView);
				ft.commit();
				// Shows the back button so the user can return to the tab in cases.
				setBackButton();
			}
		});
	}

	/**
	 * The gallery fragment is reused rather than recreated. pageId is passed to the static gallery
	 * widget as its selected position, and the view fades in.
	 */
	public void setGallary(int pageId) {
		GallaryView_Fragment.gallery.setSelection(pageId);
		ft = fm.beginTransaction();
		hideAllFragment();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		ft.show(gallaryView);
		ft.commit();
	}

	/**
	 * selId is set statically before a fresh product fragment replaces the old one.
	 */
	public void setProductView(int pageId) {
		ProductView_Fragment.selId = pageId;
		ft = fm.beginTransaction();
		ft.remove(productView);
		productView = new ProductView_Fragment();
		ft.add(R.id.realtabcontent, productView);
		hideAllFragment();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		ft.show(productView);
		ft.commit();
	}

	/**
	 * selId is set statically before a fresh map fragment replaces the old one.
	 */
	public void setMap(int pageId) {
		MapView_Fragment.selId = pageId;
		ft = fm.beginTransaction();
		ft.remove(mapView);
		mapView = new MapView_Fragment();
		ft.add(R.id.realtabcontent, mapView);
		hideAllFragment();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		ft.show(mapView);
		ft.commit();
	}

	/**
	 * The video ID is handed over through a static field of YoutubePopup before the popup activity
	 * starts with a fade.
	 */
	public void setYouTubeByYID(String youtubeId) {
		YoutubePopup.VIDEO = youtubeId;
		Intent intent = new Intent(this, YoutubePopup.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Same as setYouTubeByYID, but hands over a page ID through selId instead of a video ID.
	 */
	public void setYouTube(int pageId) {
		YoutubePopup.selId = pageId;
		Intent intent = new Intent(this, YoutubePopup.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		// A press more than one second after the last toast either returns from a child view to
		// the tab in cases or shows the exit toast. For example, presses at 5000 ms and 5600 ms
		// exit, because 5000 is not below 5600 - 1000 = 4600.
		if (lastBackPressTime < System.currentTimeMillis() - 1000) {
			if (btnBackLayout.getVisibility() == View.VISIBLE) {
				showTab(cases);
				btnBackLayout.setVisibility(View.INVISIBLE);
				btnBackLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.fade_out));
			} else {
				toast = Toast.makeText(this, getString(R.string.backpress),
						Toast.LENGTH_SHORT);
				toast.show();
				lastBackPressTime = System.currentTimeMillis();
			}
		} else {
			// run code to exit application
			if (null != toast) {
				toast.cancel();
			}
			// Reached only by a second press within one second of the toast.
			super.onBackPressed();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("", "+ ON RESUME +");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("", "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v("", "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Kills the process once the activity is destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
