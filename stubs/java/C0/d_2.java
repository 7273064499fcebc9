// Stand-in for the in-app review library's factory, under the name the app uses; the store's
// review service is not rebuilt here.
package C0;

import android.content.Context;

public class d_2 {

    public static c_2 a(Context context) {
        return new c_2(context);
    }
}
