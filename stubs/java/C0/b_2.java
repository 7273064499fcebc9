// Stand-in for the in-app review library's review info, under the name the app uses.
package C0;

public class b_2 {
}
