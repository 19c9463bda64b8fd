package androidx.percentlayout.widget;

/**
 * Stand-in for androidx.percentlayout, which is not served (see PercentRelativeLayout): a
 * child's size and margins as fractions of its parent's size.
 */
public class PercentLayoutHelper {
    /**
     * Unlike androidx, no right, bottom, start or end margin fraction and no aspect ratio is kept.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
    }
}
