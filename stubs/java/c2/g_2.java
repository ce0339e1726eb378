// Stand-in for SmartRefreshLayout 1.x's kernel handed to a header, under its obfuscated name (not served by any
// registry): the header asks the layout to paint the pulled-open area behind it in a colour.
package c2;

public interface g_2 {
    void a(int backgroundColor);
}
