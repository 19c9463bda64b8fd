/* Stand-in for Fragmentation (me.yokeyword), which no registry serves: a fragment that takes part in the back stack. */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Returns true when the fragment has handled the back key itself. */
    boolean onBackPressedSupport();
}
