// Stand-in for the xtom.frame exception wrapping an HTTP transport failure (outside framework, not available).
package xtom.frame.exception;

public class HttpException extends Exception {

    public HttpException(Exception e) {
        super(e);
    }
}
