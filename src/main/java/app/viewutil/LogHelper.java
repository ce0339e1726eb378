/*
 * log takes a message, but its body is empty, so calls produce no output.
 */
package app.viewutil;

public class LogHelper {

    public static final void log(String msg) {
    }

}
