// Stand-in for Sketch's me.panpf.sketch.SLog (its log switch; the stand-in logs nothing).
package me.panpf.sketch;

public class SLog {

    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 1 << 1;
    public static final int LEVEL_INFO = 1 << 2;
    public static final int LEVEL_WARNING = 1 << 3;
    public static final int LEVEL_ERROR = 1 << 4;
    public static final int LEVEL_NONE = 1 << 5;

    private static int level = LEVEL_INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }
}
