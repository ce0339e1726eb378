package binding;

/**
 * The view binding type of the main page. The page finds its views itself, so NewFirstActivity
 * has none to return.
 */
public class PageBinding {
}
