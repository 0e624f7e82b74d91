package lamy.support.smart;

/**
 * Answer of the smart service: a return code, a message and error details.
 */
public class EntitySmartResp {
    private final int retCode;
    private final String message;
    private final String errInfo;

    public EntitySmartResp(int retCode, String message, String errInfo) {
        this.retCode = retCode;
        this.message = message;
        this.errInfo = errInfo;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public String getErrInfo() {
        return errInfo;
    }
}
