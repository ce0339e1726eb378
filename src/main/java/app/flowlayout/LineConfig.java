/*
 * Holds the alignment and item cap for one row, which FlowLayoutHelper.exceedsLine consults. copy
 * returns a separate instance with the same two values.
 */
package app.flowlayout;

import com.xiaofeng.flowlayoutmanager.Alignment;

public class LineConfig {

    /**
     * 每行的对齐方式
     */
    public Alignment alignment = Alignment.LEFT;

    /**
     * 该行最大条目数目，如果为0则不控制
     */
    public int itemCount = 0;

    public static LineConfig copy(LineConfig config) {
        LineConfig newLineConfig = new LineConfig();
        newLineConfig.alignment = config.alignment;
        newLineConfig.itemCount = config.itemCount;
        return newLineConfig;
    }

}
