// Stand-in for the consent SDK, under the names the app uses; the consent service is not rebuilt
// here. It never requires a consent form.
package F0;

import android.app.Activity;
import android.content.Context;

public class f_2 {

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /** No consent form is required here, so the listener is called at once with no error. */
    public static void b(Activity activity, FormListener listener) {
        listener.onFormDismissed(null);
    }

    public interface FormListener {
        void onFormDismissed(e_2 error);
    }
}
