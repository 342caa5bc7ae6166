package bralerio.AppsDIY.Controllers;

import java.io.File;

/**
 * Knows where downloaded files live: one folder per page id under the app's resource folder.
 */
public class FileManager {
	private static FileManager sharedFileManager;
	/** Set by LoadingActivity before anything asks for a path. */
	public String rootPath;

	public static FileManager SharedFileManager() {
		if (sharedFileManager == null)
			sharedFileManager = new FileManager();
		return sharedFileManager;
	}

	public String getImagePathByPageID(int pageId, String imageName) {
		return rootPath + File.separator + "Resource" + File.separator + "images"
				+ File.separator + pageId + File.separator + imageName;
	}
}
