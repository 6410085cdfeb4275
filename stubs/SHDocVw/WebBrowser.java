/*
 * Stand-in for Internet Explorer's WebBrowser coclass (SHDocVw), which needs Windows: just its class id.
 * See README.md.
 */
package SHDocVw;

public class WebBrowser {

    public static final String clsID = "{8856F961-340A-11D0-A96B-00C04FD705A2}";
}
