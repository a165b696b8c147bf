package unnamed;

import com.jalretec.translate.R;

/** The app's R entries that LazyViewStub reads: each member is R's own. */
public final class StubResources {

    public static final class styleable {
        public static final int[] CustomViewStub = R.styleable.CustomViewStub;
        public static final int CustomViewStub_android_layout = R.styleable.CustomViewStub_android_layout;
    }
}
