/*
 * Builds one home content page from the shared PagesManager data. onCreateView scans pagesObj from
 * the start and stops at the first entry whose default-language Page_ID equals this slot's subpage
 * id. It passes that entry's map to the CommonFragment builders picked by DisplayType, along with
 * the oldpagesObj entry at the same index. Flipper layouts register this fragment as their gesture
 * listener, so onFling drives the flipper CommonFragment returns. An
 * ArrayIndexOutOfBoundsException while building puts a full-size restart button in place of the
 * content.
 */
package bralerio.AppsDIY.Pages.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Model.CommonFragment;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

/**
 * Content page for slot 7. It finds the page whose Page_ID equals subpageIds[7] and builds that
 * page's layout by DisplayType. It also receives gestures for the flipper layouts.
 */
public class Page7_Fragment extends DIY_PageContentFragment implements
		GestureDetector.OnGestureListener {

	/**
	 * Root of the inflated layout, returned by onCreateView in both the content and the
	 * restart-button outcome.
	 */
	private View fragmentView;
	/**
	 * Container given to every CommonFragment builder; the restart button is added here too.
	 */
	private LinearLayout contect;
	/**
	 * Overwritten for each page checked, so with no match it ends as the last page's Page_ID, or 0
	 * when pagesObj is empty.
	 */
	public int pageId;
	/**
	 * Index into subpageIds. If that array has no entry at this index, the
	 * ArrayIndexOutOfBoundsException shows the restart button instead of content.
	 */
	private int pageNum = 7;
	/**
	 * Assigned only when a page matches, so a failed search logs 0.
	 */
	public int displayType;
	/**
	 * Assigned only in layouts 56, 27, 41 and 59, the same layouts that create the detector whose
	 * flings reach onFling.
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Built with this fragment as listener, so the touches CommonFragment forwards to it arrive at
	 * onDown and onFling.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Unchanged (false on a new fragment) when Search is absent, since unboxing the null throws
	 * before the assignment.
	 */
	public boolean isSearch = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(
				R.layout.contect, container, false);
		contect = (LinearLayout) fragmentView.findViewById(R.id.contect);
		// Catches only ArrayIndexOutOfBoundsException, such as subpageIds being shorter than
		// pageNum + 1; anything else propagates.
		try {
			// Set on every iteration, so after the break it pairs with the matched page's index.
			HashMap<?, ?> oldpageLanguage = null;
			
			for (int j = 0; j < PagesManager.SharedPagesManager().pagesObj.length; j++) {
				@SuppressWarnings("unchecked")
				HashMap<?, ?> pageDic = (HashMap<?, ?>) PagesManager
						.SharedPagesManager().pagesObj[j];
				// Entries are maps per language, and the default language's map holds Page_ID,
				// DisplayType, Search and the builder data.
				@SuppressWarnings("unchecked")
				HashMap<?, ?> pageLanguage = (HashMap<?, ?>) pageDic
						.get(PagesManager.SharedPagesManager().defaultLanguage);

				// A null or missing entry in oldpagesObj leaves this page without old data.
				try {
					@SuppressWarnings("unchecked")
					HashMap<?, ?> oldpageDic = (HashMap<?, ?>) PagesManager
							.SharedPagesManager().oldpagesObj[j];
					oldpageLanguage = (HashMap<?, ?>) oldpageDic
							.get(PagesManager.SharedPagesManager().defaultLanguage);
				} catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
					oldpageLanguage = null;
					// older page data is optional
				}

				// Each checked entry needs an Integer Page_ID under the default language, because
				// a null cannot unbox.
				pageId = (Integer) pageLanguage.get("Page_ID");
				// Example: with subpageIds[7] equal to 12, the loop skips entries until Page_ID is
				// 12, and the first match is used.
				if (pageId == PagesManager.SharedPagesManager().subpageIds[pageNum]) {
					displayType = (Integer) pageLanguage.get("DisplayType");

					try {
						isSearch = (Boolean) pageLanguage.get("Search");

					} catch (NullPointerException e) {
						// search flag is optional
					}
					
					// An unlisted DisplayType adds no views, which leaves only the empty inflated
					// layout.
					switch (displayType) {

					case 56: {
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView, pageId, gestureDetector);
						// Must follow the flipper builder so it returns the flipper that call just
						// created.
						viewFlipper = CommonFragment.setflipper();
						// The one layout that uses oldpageLanguage, which may be null if the older
						// data lacks this index.
						CommonFragment.setAboutView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView, oldpageLanguage);

					}
					break;

					case 43: {
						CommonFragment.setGallaryGridView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
					}
					break;

					case 35: {
						CommonFragment.setImageView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						CommonFragment.setProductWebView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
					}
					break;

					case 27: {
						gestureDetector = new GestureDetector(this);
						CommonFragment.setFullScreenViewFlipper(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
					}
					break;

					case 44: {
						CommonFragment.setScrollView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						CommonFragment.setMapList(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
					}
					break;
					case 41: {
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						CommonFragment.setAboutUsView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
					}
					break;

					case 59: {
						gestureDetector = new GestureDetector(this);
						CommonFragment.setSmallFlipper(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView, pageId, gestureDetector);
						viewFlipper = CommonFragment.setflipper();
						CommonFragment.setScrollView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						CommonFragment.setMenuList(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						
						CommonFragment.setContentLinks(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
					}
					break;
					case 55: {
						CommonFragment.setScrollView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						CommonFragment.setsubMapList(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
					}
					break;
					case 42: {
						CommonFragment.sethScrollView(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						CommonFragment.setRealContect(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						CommonFragment.setTitleBar(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);

						// Called after the title bar with a fixed 0, and unlike its neighbours it
						// is not given contect.
						CommonFragment.setProductGridView(getActivity(),
								this.getResources(), fragmentView, 0);
						CommonFragment.getProductSelection(0, pageLanguage);
					}
					break;
					// The video grid receives no page map, only the container and the root view.
					case 52:
						CommonFragment.setYoutbeGridView(getActivity(),
								this.getResources(), contect, fragmentView);
						break;

					case 60:
						CommonFragment.setLoginPage(getActivity(),
								this.getResources(), contect, pageLanguage,
								fragmentView);
						break;
					}

					// Exits the for loop itself, so entries after the match are not examined.
					break;
				}

			}

			// Error-level log with an empty tag, written after every build that did not throw,
			// even when nothing matched.
			Log.e("", "Page" + pageNum + "_ID:" + pageId + "_Type:"
					+ displayType);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Appended after any views already in contect, filling it with a white button.
			Button restart = new Button(getActivity());
			restart.setText("Loading Error, Please Press me to restart");
			restart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			restart.setBackgroundColor(Color.WHITE);
			restart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Tapping starts the package's launch intent with CLEAR_TOP, then
					// System.exit(2) ends the process.
					Context context = getActivity();
					Intent i = context
							.getPackageManager()
							.getLaunchIntentForPackage(
									getActivity().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					System.exit(2);
					System.gc();
				}
			});

			contect.addView(restart);
		}
		
		return fragmentView;
	}

	// 觸碰螢幕時觸發
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true consumes the down event; GestureDetector must see that before it will
		// report a fling.
		return true;
	}

	// 觸碰後為滾動(scroll)時觸發
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Auto-flipping stops on every fling and restarts after it; only horizontal travel over 120
		// pixels moves it. Velocity and vertical travel are ignored. Example: x from 400 to 250 is 150,
		// showing the next view; 250 to 400 is -150, showing the previous.
		viewFlipper.stopFlipping();

		// These animations remain set on the flipper, so automatic flips afterwards keep the last
		// swipe's direction.
		if (e1.getX() - e2.getX() > 120) { // 向左滑動
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_left_in)); // 進入效果
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_left_out)); // 退出效果
			viewFlipper.showNext(); // 秀出下一張
			viewFlipper.startFlipping(); // 開始flipping

		} else if (e1.getX() - e2.getX() < -120) { // 向右滑動
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_right_in)); // 進入效果
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.push_right_out));
			viewFlipper.showPrevious(); // 秀出前一張
			viewFlipper.startFlipping(); // 開始flipping
		} else {
			viewFlipper.startFlipping();
		}
		return true;
	}

	/**
	 * Long presses and show-press do nothing, and onScroll and onSingleTapUp return false, leaving
	 * those events unconsumed.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
