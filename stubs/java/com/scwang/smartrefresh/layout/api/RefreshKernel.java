// Stand-in for SmartRefreshLayout 1.x's kernel handed to a header (not served by any registry): the header asks
// the layout to paint the pulled-open area behind it in a colour.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    void requestDrawBackgroundForHeader(int backgroundColor);
}
