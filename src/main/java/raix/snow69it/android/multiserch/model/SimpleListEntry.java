/*
 * Read-only row data for a list: only the constructor sets fields, so the subtitle always stays ""
 * and the right icon always stays null.
 */
package raix.snow69it.android.multiserch.model;

import android.graphics.Bitmap;

public class SimpleListEntry {

    private String title = "";
    private String subTitle = "";
    private Bitmap mainIcon = null;
    private Bitmap rightIcon = null;

    public SimpleListEntry(String title, Bitmap mainIcon) {
        this.title = title;
        this.mainIcon = mainIcon;
    }

    @Override
    public String toString() {
        // For example, title "Web" gives "title:Web, sub title:", and a null title prints "null".
        return String.format("title:%s, sub title:%s",title, subTitle);
    }

    public String getTitle() {
        return title;
    }
    public String getSubTitle() {
        return subTitle;
    }

    public Bitmap getMainIcon() {
        return mainIcon;
    }
    public Bitmap getRightIcon() {
        return rightIcon;
    }
}
