// Stand-in for GSYVideoPlayer's GSYVideoType (the library is not served): the picture scaling type.
// The stand-in player always fits the picture inside the view with its aspect, which is the default
// type, the only one the code sets; so setting it changes nothing.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;

    public static void setShowType(int type) {
    }
}
