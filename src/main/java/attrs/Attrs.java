package attrs;

import hk.com.cydara.bigbigchannel.R;

/** The input widgets' attribute sets, as the widgets read them by index. */
public final class Attrs {

    public static final class Styleable {
        public static final int[] BBCHintEditText = R.styleable.BBCHintEditText;
        public static final int[] BBCNameButton = R.styleable.BBCNameButton;
    }
}
