package res;

import app.promo.R;

/** The dialogs' style, handed on from R. */
public final class Styles {
    public static final int dialogTheme = R.style.dialogTheme;
}
