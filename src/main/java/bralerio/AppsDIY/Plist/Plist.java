package bralerio.AppsDIY.Plist;

/**
 * The type of a page's data handed to DIY_PageContentView.
 */
public class Plist {
}
