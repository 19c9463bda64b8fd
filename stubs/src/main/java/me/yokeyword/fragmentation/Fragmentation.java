/*
 * Stand-in for Fragmentation (me.yokeyword): its global settings. They only tune Fragmentation's
 * debug views of the stack, which are not rebuilt, so they are taken and not used.
 */
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int NONE = 0;

    private static Fragmentation instance;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            return this;
        }

        public Fragmentation install() {
            instance = new Fragmentation();
            return instance;
        }
    }
}
