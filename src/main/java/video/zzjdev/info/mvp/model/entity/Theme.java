/*
 * Holds a theme's two int values, colorRes and themeRes, and a color string, all set by the only
 * constructor, which takes all three; it implements Serializable.
 */
package video.zzjdev.info.mvp.model.entity;

import java.io.Serializable;

public class Theme implements Serializable {
    private int colorRes;
    private String color;
    private int themeRes;

    public Theme(int colorRes, String color, int themeRes) {
        this.colorRes = colorRes;
        this.color = color;
        this.themeRes = themeRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }
}
