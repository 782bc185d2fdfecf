/*
 * Checked exception that can be created with or without a detail message.
 */
package com.talvarex.parser;

public class UnparseableProductException extends Exception {

    public UnparseableProductException()
    {
    }

    public UnparseableProductException(String message)
    {
        super(message);
    }
}
