package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One entry of a breadcrumb popup: the level it leads back to, its title and its icon.
 */
public class BreadcrumbItem {
	public int id;
	public String title;
	public Drawable icon;

	public BreadcrumbItem(int id, String title, Drawable icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}
}
