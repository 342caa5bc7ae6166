/*
 * Builds a gallery page. On view creation it turns each entry of the shared page manager's
 * content-image list into an image file path, then hands that path array to the gallery widget
 * through an adapter. onCreateView has to fill the array before setgallery runs, because the
 * adapter is built from it.
 */
package bralerio.AppsDIY.Pages.Child;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bralerio.AppsDIY.Controllers.FileManager;
import bralerio.AppsDIY.Controllers.PagesManager;
import bralerio.AppsDIY.Layout_Elements.MyGallery;
import bralerio.AppsDIY.Pages.DIY_PageContentFragment;

import java.util.HashMap;

import net.bralerio.appdiy.crown.R;

public class GallaryView_Fragment extends DIY_PageContentFragment{
	private View fragmentView;

	private String[] images = new String[100];
	/**
	 * Static, so it is reached through the class rather than an instance; each setgallery call
	 * overwrites it with the gallery of the view just inflated.
	 */
	public static MyGallery gallery ; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		fragmentView=inflater.inflate(R.layout.gallery, container, false);
		

		// Replaces the 100-slot default with an array exactly as long as contentImagesObj, so an
		// empty list gives a gallery with no items.
		images = new String[PagesManager.SharedPagesManager().contentImagesObj.length];
		for (int o = 0; o < PagesManager.SharedPagesManager().contentImagesObj.length; o++) {
			String imageName = (String) ((HashMap<?, ?>) PagesManager
					.SharedPagesManager().contentImagesObj[o])
					.get("Image_Name");
			// Each path is resolved by the entry's Image_Name under the fixed page ID 627,
			// whatever page is being shown.
			String imagePath =  FileManager.SharedFileManager()
					.getImagePathByPageID(627, imageName);
			images[o] = imagePath;
		}

		setgallery();
		
		
		return fragmentView;
 		
		
	}
  	
	private void setgallery(){
		
		gallery = (MyGallery)fragmentView.findViewById(R.id.mygallery);
		gallery.setVerticalFadingEdgeEnabled(true);
		gallery.setHorizontalFadingEdgeEnabled(true);

		// The adapter is given the same array filled above, so gallery position o shows images[o].
		gallery.setAdapter(new GalleryAdapter(getActivity(), images));

		gallery.setBackgroundColor(Color.BLACK);
		gallery.setVisibility(View.VISIBLE);	
	}
}
