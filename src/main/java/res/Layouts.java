package res;

import app.promo.R;

/** The dialogs' layouts, handed on from R. */
public final class Layouts {
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int offerDialog = R.layout.offer_dialog;
    public static final int skipAdDialog = R.layout.skip_ad_dialog;
    public static final int optionItem = R.layout.option_item;
    public static final int loadingDialog = R.layout.loading_dialog;
}
