// Stand-in for the consent SDK's request parameters, under the names the app uses.
package F0;

public class d_2 {

    public static class a_2 {

        /** The flag changes nothing here: no consent form is ever required. */
        public a_2 b(boolean flag) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
