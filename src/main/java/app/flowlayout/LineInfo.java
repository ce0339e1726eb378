/*
 * Tracks how many items a row holds and the LineConfig it follows. copy duplicates the config as
 * well, while create shares the config it is given.
 */
package app.flowlayout;

/**
 * 当前行的布局信息
 */
public class LineInfo {

    /**
     * 该行已放置的条目数
     */
    public int index;

    /**
     * 它所属行的配置
     */
    public LineConfig config;

    public static LineInfo copy(LineInfo lineInfo) {
        LineInfo newLineInfo = new LineInfo();
        newLineInfo.index = lineInfo.index;
        newLineInfo.config = LineConfig.copy(lineInfo.config);
        return newLineInfo;
    }

    /**
     * index starts at 0 and the config is shared rather than copied, so later changes to
     * lineConfig show through this LineInfo.
     */
    public static LineInfo create(LineConfig lineConfig) {
        LineInfo lineInfo = new LineInfo();
        lineInfo.config = lineConfig;
        return lineInfo;
    }

}
