// Stand-in for the consent SDK's form error, under the name the app uses.
package F0;

public class e_2 {
    private final String message;

    e_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
