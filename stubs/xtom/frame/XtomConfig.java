// Stand-in for the xtom.frame settings (outside framework, not available).
package xtom.frame;

public class XtomConfig {

    public static int TIMEOUT_CONNECT_HTTP = 10000;
    public static int TIMEOUT_READ_HTTP = 10000;
    public static boolean IMAGELOAD_ONLYWIFI = false;
}
