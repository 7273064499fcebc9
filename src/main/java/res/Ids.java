package res;

import app.promo.R;

/** View ids of the dialogs' layouts, handed on from R. */
public final class Ids {
    public static final int confirmButton = R.id.confirmButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int storeButton = R.id.storeButton;
    public static final int optionsContainer = R.id.optionsContainer;
    public static final int titleText = R.id.titleText;
    public static final int tomorrowText = R.id.tomorrowText;
    public static final int optionTitle = R.id.optionTitle;
    public static final int optionDescription = R.id.optionDescription;
    public static final int optionButton = R.id.optionButton;
    public static final int loadingText = R.id.loadingText;
}
