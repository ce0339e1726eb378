// Stand-in for flowlayoutmanager (not served by any registry): which side a line of items starts from.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT, RIGHT
}
