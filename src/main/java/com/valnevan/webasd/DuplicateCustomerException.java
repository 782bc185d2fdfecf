package com.valnevan.webasd;

public class DuplicateCustomerException extends Exception
{
    /**
     * Creates a new <code>DuplicateCustomerException</code> instance.
     *
     * @param msg a <code>String</code> value
     */
    public DuplicateCustomerException(String msg)
    {
        super(msg);
    }
}
