// Stand-in for SmartRefreshLayout 1.x's header spinner styles, under their obfuscated class name (not served by any
// registry). This stand-in moves a header together with the content (Translate).
package d2;

public enum c_2 {
    Translate
}
