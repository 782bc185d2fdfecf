package dalretia.util;

/**
 * This exception indicates that a function/procedure is expecting/accepting only a certain number of arguments
 * and got more.
 */
public class TooManyException extends Exception
{

}
