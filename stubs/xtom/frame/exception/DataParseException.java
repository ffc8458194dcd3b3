// Stand-in for the xtom.frame exception thrown when a reply cannot be parsed (outside framework, not available).
package xtom.frame.exception;

public class DataParseException extends Exception {

    public DataParseException(Exception e) {
        super(e);
    }
}
