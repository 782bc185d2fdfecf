/*
 * Checked exception carrying only a message, usable only inside this package.
 */
package com.valnevan.webasd;

class UserInputException extends Exception
{
    
    public UserInputException( String string )
    {
        super( string );
    }
}
