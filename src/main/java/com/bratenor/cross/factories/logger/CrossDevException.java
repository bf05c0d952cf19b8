package com.bratenor.cross.factories.logger;

/**
 * <p>
 * Exception created for developer crash reports that come without a throwable.
 * </p>
 */
public class CrossDevException extends Exception{

    /**
     * Fixed serial version so that serialized instances stay compatible.
     */
    private static final long serialVersionUID = 2757313693516996470L;
    
    public CrossDevException(String msg){
        super(msg);
    }
    
}
