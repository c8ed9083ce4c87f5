// Stand-in for xUtils 2's BitmapDisplayConfig: how a loaded picture is shown (defaults only).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
